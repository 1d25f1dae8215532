package com.galrelor.http;

/**
 * 网络请求结果监听：result 为 true 走 onSuccess，为 false 走 onFailure，网络错误走 onError
 */
public interface HttpRequestListener {

	void onSuccess(Object result);

	void onFailure(Object result);

	void onError(int code, String message);
}
