/*
 * Holds one set of payment request parameters in a process-wide singleton and sends them to the
 * server through EjSDK, reporting each outcome as a numbered message on the caller's Handler.
 * handleData must run first, since the three request methods read only the stored fields and the
 * stored handler. initRequest fetches the payment configuration and answers 6 on success or 7 on
 * failure. CentertoMSMPayRequest places an order and answers 21 or 9, and CenterToPayRequest
 * answers 8 or 18 depending on the pay target, or 9.
 */
package com.galrelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.model.OrderInfo;
import com.galrelor.model.PayConfig;

public class PayRequest {
	private static PayRequest instance;

	private String appId;
	private String ver;
	private String paytarget;
	private String pw;
	private String paychar;

	/**
	 * These empty-string defaults last only until handleData, which stores whatever it is given,
	 * null included.
	 */
	private String appKey = "";
	private String serverId="";
	private String billNo = "";
	private String amount = "";
	private String roleid;

	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String isTest = "";
	private String onlyPay="";
	private String rolename;
	private String level;
	private String cardType="";
	private String pt="";
	private Context context;
	private Handler handler;

	private PayRequest() {

	}

	/**
	 * Created on the first call and shared afterward, so each handleData call replaces the values
	 * every caller sees.
	 */
	public static PayRequest get() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}

	public void handleData(Context context, String appId, String appKey,
			String ver, String billNo, String uid, String amount,
			String paytarget, String paychar,String serverId,
			String extraInfo, String subject,String isTest,String rolename,String level,String cardType,String roleid,String pw,Handler handler) {
		this.context = context;
		this.appId = appId;
		this.ver = ver;
		this.appKey = appKey;
		this.paytarget = paytarget;
		this.serverId=serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.paychar = paychar;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest=isTest;
		this.handler = handler;
		this.rolename=rolename;
		this.level=level;
		this.roleid=roleid;
		this.pw=pw;
		
	}

	/**
	 * Queues a Message with the given what and obj on the handler passed in, not on a stored one.
	 */
	public static void sendData(int id, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = id;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void initRequest(ApiAsyncTask iniTask) {
		EjSDK.get().startGetPay(context,appId,appKey,ver,paytarget,
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object data) {
						PayConfig info = (PayConfig) data;
						if(info.isResult()){
							sendData(6, data, handler);
						}else{
							// Joining with an empty string turns a null message into the text
							// null.
							sendData(7, info.getMsg() + "", handler);
						}
					}

					@Override
					public void onError(int status) {
						sendData(7, "网络连接失败，请检查您的网络连接", handler);
					}

				});

	}

	public void CentertoMSMPayRequest(ApiAsyncTask iniTask){
		EjSDK.get().startsmsPay(context,appId,appKey,ver,uid,
				amount,paytarget,paychar,pw,billNo,
				extraInfo,subject,serverId,isTest,rolename,level,roleid,new ApiRequestListener() {

					@Override
					public void onSuccess(Object data) {
						if(data!=null)
						{
							OrderInfo info = (OrderInfo) data;
							if(info.isSuccess()){
								sendData(21, data, handler);
							}else{
								sendData(9, info.getMsg(), handler);
							}
						}
						else{
							// A null result is reported with the same fixed connection text as an
							// error status.
							sendData(9, "网络连接失败，请检查您的网络连接", handler);
						}

					}

					@Override
					public void onError(int status) {
						sendData(9, "网络连接失败，请检查您的网络连接", handler);

					}
				});
	}
	public void CenterToPayRequest(ApiAsyncTask iniTask) {
		EjSDK.get().startCenterToPay(context,appId, appKey, ver, uid,
				amount, paytarget, paychar, pw,billNo,
				extraInfo,subject,serverId,isTest,rolename,level,roleid,
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object data) {
						// Pay targets 5 and 1 post 8, and any other target posts 18. The
						// non-short-circuit | evaluates both equals calls, which gives the same
						// result as ||.
						if(paytarget.equals("5")|paytarget.equals("1")){
							OrderInfo order=(OrderInfo)data;
							if(order.isSuccess()){
								sendData(8, data, handler);
							}else{
								sendData(9, order.getMsg()+"", handler);
							}
						}else{
							OrderInfo order=(OrderInfo)data;
							if(order.isSuccess()){
								sendData(18, data, handler);
							}else{
								sendData(9, order.getMsg()+"", handler);
							}
							
						}
							
					}

					@Override
					public void onError(int status) {
						sendData(9, "网络连接失败，请检查您的网络连接", handler);
					}
				});
	}

}
