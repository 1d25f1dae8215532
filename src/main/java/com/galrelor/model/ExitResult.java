/*
 * Carries an exit outcome as a result code and a message in mutable fields. resultCode is 0 and
 * msg null until set; toString shows both for logging.
 */
package com.galrelor.model;

/**
 * 退出结果，resultCode 取值见 EJYXApi.ResultCode（EXIT_SUCCESS、EXIT_FAILURE、EXIT_CANCEL）。
 */
public class ExitResult {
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
		return "ExitResult [resultCode=" + resultCode + ", msg=" + msg + "]";
	}
	
}
