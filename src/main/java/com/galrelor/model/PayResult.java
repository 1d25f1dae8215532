/*
 * Payment outcome as a result code and a message in mutable fields. resultCode is 0 and msg null
 * until set; toString shows both.
 */
package com.galrelor.model;

/**
 * 支付结果，resultCode 取值见 EJYXApi.ResultCode（PAY_SUCCESS、PAY_FAILURE、PAY_CANCEL）。
 */
public class PayResult {
	private int resultCode;
	private String msg;
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		return "PayResult [resultCode=" + resultCode + ", msg=" + msg + "]";
	}
	
}
