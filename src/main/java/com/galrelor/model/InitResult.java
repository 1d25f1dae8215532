/*
 * Holds an initialization outcome as a result code and a message, filled by setters and read by
 * getters; toString prints both fields, showing a null msg as "null".
 */
package com.galrelor.model;

/**
 * 初始化结果，resultCode 取值见 EJYXApi.ResultCode（INIT_SUCCESS、INIT_FAILURE）。
 */
public class InitResult {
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
		return "InitResult [resultCode=" + resultCode + ", msg=" + msg + "]";
	}
	
}
