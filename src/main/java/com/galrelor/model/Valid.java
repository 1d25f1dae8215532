/*
 * Plain bean for a real-name verification query: a result flag, a message, and the valid string
 * whose emptiness the class comment ties to skipping the prompt.
 */
package com.galrelor.model;

/**
 * 实名认证查询结果。valid 为空时不弹出实名提示。
 */
public class Valid {
	private boolean result;
	private String msg;
	private String valid;
	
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
	
	public String getValid() {
		return valid;
	}
	
	public void setValid(String valid) {
		this.valid = valid;
	}
	
}
