/*
 * Contract for the SDK's account and payment calls. No method returns a value: each takes a
 * Context and reports through an HttpRequestListener. CommonHttpRequest.getDefault supplies the
 * implementation in use. commonPay differs from platformPay and smsPay only in that it also takes
 * a payType string.
 */
package com.galrelor.http;

import android.content.Context;

import com.galrelor.model.PayParams;

/**
 * SDK 账号与支付请求
 */
public interface HttpRequest {

	void getVerifyCode(Context context, String phoneNumber, HttpRequestListener listener);

	void phoneRegister(Context context, String phoneNum, String phoneCode, HttpRequestListener listener);

	void accountRegister(Context context, String userName, String password, HttpRequestListener listener);

	void visitor(Context context, HttpRequestListener listener);

	void login(Context context, String userName, String password, HttpRequestListener listener);

	void getPayConfig(Context context, HttpRequestListener listener);

	void commonPay(Context context, PayParams params, String payType, HttpRequestListener listener);

	void platformPay(Context context, PayParams params, HttpRequestListener listener);

	void smsPay(Context context, PayParams params, HttpRequestListener listener);
}
