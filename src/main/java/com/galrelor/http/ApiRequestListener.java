package com.galrelor.http;

/**
 * 接口请求回调，在主线程调用。
 * onSuccess 收到 JSONParse 解析出的模型（调用方按类型转换）；onError 收到 HTTP 状态码，
 * 没有状态码时为负数（见 ApiAsyncTask 的 ERROR_ 常量）。
 */
public interface ApiRequestListener {

	void onSuccess(Object obj);

	void onError(int statusCode);
}
