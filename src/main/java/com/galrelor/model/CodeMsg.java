/*
 * Holds the verification-code reply in three mutable fields with no validation. result starts
 * false and msg null until set. toString prints all three, a null code included, for logging.
 */
package com.galrelor.model;

/**
 * 获取短信验证码的返回结果。code 为服务器返回的状态码，"1" 表示手机号已注册。
 */
public class CodeMsg {
	private boolean result;
	private String msg;
	/**
	 * Stays null when the reply has no data block.
	 */
	private String code;
	
	public boolean getResult() {
		return result;
	}
	
	public void setResult(boolean result) {
		this.result = result;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "CodeMsg [result=" + result + ", msg=" + msg + ", code=" + code + "]";
	}
	
}
