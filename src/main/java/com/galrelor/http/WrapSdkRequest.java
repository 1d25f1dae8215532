/*
 * Implements HttpRequest by forwarding account and payment calls to the EjSDK singleton with the
 * app id and key from AppConfig, adapting its ApiRequestListener callbacks to HttpRequestListener.
 * Each adapter checks the parsed result's type and success flag, sending the object or its message
 * to onSuccess or onFailure. Every SDK onError becomes onError with the status code and one fixed
 * network-failure message. Phone, account and visitor registration share the private register
 * helper, which updates AppConfig and the saved user, after which the public wrappers add an
 * Account of the matching type to AccountManager. Payments share pay, with commonPay and
 * platformPay differing only in channel and pay mode.
 */
package com.galrelor.http;

import android.content.Context;
import android.text.TextUtils;

import com.galrelor.common.account.Account;
import com.galrelor.common.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.log.Logger;
import com.galrelor.model.CodeMsg;
import com.galrelor.model.LoginInfo;
import com.galrelor.model.OrderInfo;
import com.galrelor.model.PayConfig;
import com.galrelor.model.PayParams;
import com.galrelor.sdk.EjSDK;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.Utils;

public class WrapSdkRequest implements HttpRequest {
	
	/**
	 * Requests an SMS code for phoneNumber with a fixed "1" argument. On failure the whole CodeMsg
	 * goes to onFailure, whereas the other adapters pass a message string.
	 */
	@Override
	public void getVerifyCode(final Context context, String phoneNumber, final HttpRequestListener listener) {
		EjSDK.get().startRequestSMS(context, AppConfig.appId, AppConfig.appKey,Utils.getAgent(context),
				phoneNumber, "1", new ApiRequestListener() {
					
					@Override
					public void onSuccess(Object result) {
						// This path has no side effects, so with no listener it returns before
						// inspecting the result.
						if (listener == null) return;
						if (result instanceof CodeMsg) {
							CodeMsg codeMsg = (CodeMsg)result;
							if (codeMsg.getResult()) {
								listener.onSuccess(codeMsg);
							} else {
								listener.onFailure(codeMsg);
							}
						} else {
							// Any result that is not a CodeMsg, null included, is reported as a
							// parse failure.
							listener.onFailure("数据解析失败");
						}
					}
					
					@Override
					public void onError(int statusCode) {
						String message = "网络连接失败，请检查您的网络连接";
						// The status code is logged and forwarded, while the user-facing message
						// stays the same for every code.
						Logger.w("errorCode: %d, msg: %s", statusCode, message);
						if (listener != null) listener.onError(statusCode, message);
					}
				});
	}
	
	/**
	 * Empty strings stand for unused fields; for example, visitor passes only userType "1".
	 * Because the listener is null-checked per call, the success side effects below run even
	 * without a listener.
	 */
	private void register(final Context context, final String userName, final String passWord, 
			String verifyCode, String userType, final HttpRequestListener listener) {
		EjSDK.get().startRegister(context, AppConfig.appId, 
				AppConfig.appKey,Utils.getAgent(context), userName, passWord, verifyCode, userType, 
					new ApiRequestListener() {

					@Override
					public void onSuccess(Object result) {
						if (result instanceof LoginInfo) {
							LoginInfo info = (LoginInfo)result;
							if (info.getResult()) {
								// Config and saved user are updated before the listener is told,
								// so the callers' onSuccess code sees the new login state.
								AppConfig.setLoginConfig(info, userName);
								Utils.saveSeferencegameuser(context, info);
								if(listener != null) listener.onSuccess(info);
							}else{
								if(listener != null) listener.onFailure(info.getMsg());
							}
						} else{
							if (listener != null) listener.onFailure("数据解析失败");
						}
					}
					
					@Override
					public void onError(int statusCode) {
						String message = "网络连接失败，请检查您的网络连接";
								Logger.w("errorCode: %d, msg: %s", statusCode, message);
								if(listener != null) listener.onError(statusCode, message);
					}
				});
	}
	
	@Override
	public void phoneRegister(final Context context, final String phoneNum, 
			final String phoneCode, final HttpRequestListener listener) {
		// The phone number acts as user name with an empty password and the SMS code; the stored
		// Account then keeps the phone code in its password slot.
		register(context, phoneNum, "", phoneCode, "", new HttpRequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				// This cast holds because register calls onSuccess only with a LoginInfo whose
				// result is true.
				LoginInfo info = (LoginInfo)result;
				Account account = new Account(phoneNum, phoneCode, info.getUid());
				account.setUserType(Account.UserType.PHONE);
				AccountManager.getDefault().addAccount(context, account);
				if(listener != null) listener.onSuccess(result);
			}
			
			@Override
			public void onFailure(Object result) {
				if (listener != null) listener.onFailure(result);
			}
			
			@Override
			public void onError(int code, String message) {
				if (listener != null) listener.onError(code, message);
			}
		});
	}
	
	@Override
	public void accountRegister(final Context context, final String userName, final String password, 
			final HttpRequestListener listener) {
		// The verify code and user type are empty; the typed name and password are what the
		// ACCOUNT-type Account records.
		register(context, userName, password, "", "", new HttpRequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				LoginInfo info = (LoginInfo)result;
				Account account = new Account(userName, password, info.getUid());
				account.setUserType(Account.UserType.ACCOUNT);
				AccountManager.getDefault().addAccount(context, account);
				if(listener != null) listener.onSuccess(result);
			}
			
			@Override
			public void onFailure(Object result) {
				if (listener != null) listener.onFailure(result);
			}
			
			@Override
			public void onError(int code, String message) {
				if (listener != null) listener.onError(code, message);
			}
		});
	}
	
	@Override
	public void visitor(final Context context, final HttpRequestListener listener) {
		register(context, "", "", "", "1", new HttpRequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				LoginInfo info = (LoginInfo)result;
				// No credentials are sent, so the name and password recorded for the visitor are
				// the ones the server returned in LoginInfo.
				Account account = new Account(info.getUserName(), info.getPwd(), info.getUid());
				account.setUserType(Account.UserType.VISITOR);
				AccountManager.getDefault().addAccount(context, account);
				if (listener != null) listener.onSuccess(result);
			}
			
			@Override
			public void onFailure(Object result) {
				if (listener != null) listener.onFailure(result);
			}
			
			@Override
			public void onError(int code, String message) {
				if (listener != null) listener.onError(code, message);
			}
		});
	}
	
	/**
	 * On success it records the login in AppConfig, adds an Account and saves the user before
	 * notifying. Unlike the register wrappers, it leaves the Account's user type unset.
	 */
	@Override
	public void login(final Context context, final String userName, final String password,
			final HttpRequestListener listener) {
		EjSDK.get().startLogon(context, AppConfig.appId,
				AppConfig.appKey, Utils.getAgent(context), userName, password,
					new ApiRequestListener() {

					@Override
					public void onSuccess(Object result) {
						if (result instanceof LoginInfo) {
							LoginInfo loginInfo = (LoginInfo) result;
							if (loginInfo.getResult()) {
								AppConfig.setLoginConfig(loginInfo, userName);
								Account account = new Account(userName, password, 
										loginInfo.getUid());
								AccountManager.getDefault().addAccount(context, account);
								Utils.saveSeferencegameuser(context, loginInfo);
								if(listener != null) listener.onSuccess(result);
							}else{
								if(listener != null) listener.onFailure(loginInfo.getMsg());
							}
						} else {
							if (listener != null) listener.onFailure("数据解析失败");
						}
					}

					@Override
					public void onError(int errorCode) {
						String message = "网络连接失败，请检查您的网络连接";
						Logger.w("errorCode: %d, msg: %s", errorCode, message);
						if(listener != null) listener.onError(errorCode, message);
					}
				});
	}
	
	@Override
	public void getPayConfig(Context context, final HttpRequestListener listener) {
		// It takes the agent from AppConfig.agent rather than Utils.getAgent(context). A false
		// result passes only the message string to onFailure.
		EjSDK.get().startGetPay(context, AppConfig.appId,
				AppConfig.appKey, AppConfig.agent, "5", new ApiRequestListener() {
					
					@Override
					public void onSuccess(Object result) {
						if (listener == null) return;
						if (result instanceof PayConfig) {
							PayConfig payConfig = (PayConfig) result;
							if (payConfig.isResult()) {
								listener.onSuccess(result);
							}else{
								listener.onFailure(payConfig.getMsg());
							}
						} else {
							listener.onFailure("参数解析失败");
						}
					}
					
					@Override
					public void onError(int statusCode) {
						String message = "网络连接失败，请检查您的网络连接";
						Logger.w("errorCode: %d, msg: %s", statusCode, message);
						if(listener != null) listener.onError(statusCode, message);
					}
				});
	}
	
	/**
	 * This method is public but not an interface override. It sends the order fields from params
	 * with the given channel and pay mode, and an OrderInfo's success flag chooses onSuccess or
	 * onFailure(msg).
	 */
	public void pay(final Context context, PayParams params, String channel, 
			String payMode, final HttpRequestListener listener) {
		String uid = params.uid;
		// TextUtils.isEmpty covers both null and "", so a params.uid of "" falls back to the
		// logged-in AppConfig.uid.
		uid = TextUtils.isEmpty(uid) ? AppConfig.uid : uid;
		EjSDK.get().startCenterToPay(context, AppConfig.appId, AppConfig.appKey, AppConfig.agent,
				uid, params.amount, payMode, channel, "", params.orderId, params.extraInfo, 
				params.subject, params.serverId, params.isTest, params.roleName, params.roleLevel,
				params.roleId, new ApiRequestListener() {
					
					@Override
					public void onSuccess(Object result) {
						if (listener == null) return;
						if (result instanceof OrderInfo) {
							OrderInfo orderInfo = (OrderInfo) result;
							if(orderInfo.isSuccess()){
								listener.onSuccess(result);
							}else{
								listener.onFailure(orderInfo.getMsg());
							}
						} else {
							listener.onFailure("参数解析失败");
						}
					}
					
					@Override
					public void onError(int errorCode) {
						String message = "网络连接失败，请检查您的网络连接";
						Logger.w("errorCode: %d, msg: %s", errorCode, message);
						if(listener != null) listener.onError(errorCode, message);
					}
				});
	}
	
	@Override
	public void commonPay(Context context, PayParams params, String payType, 
			HttpRequestListener listener) {
		// The payType becomes the channel, and the pay mode is fixed at "5".
		pay(context, params, payType, "5", listener);
	}

	@Override
	public void platformPay(Context context, PayParams params, HttpRequestListener listener) {
		// The channel is fixed at "platform" and the pay mode at "2".
		pay(context, params, "platform", "2", listener);
	}
	
	@Override
	public void smsPay(Context context, PayParams params, HttpRequestListener listener) {
		// It only shows a toast; the listener gets no callback of any kind.
		ToastUtil.showToast(context, "暂时不支持短信支付");
	}
	
}
