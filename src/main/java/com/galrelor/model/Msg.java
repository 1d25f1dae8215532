/*
 * Minimal reply model with only a success flag and a message. result defaults to false and msg to
 * null until set; toString shows both.
 */
package com.galrelor.model;

/**
 * 通用返回结果：注销、角色上报、重置密码等接口只带 result 和 msg。
 */
public class Msg {
	private boolean result;
	private String msg;
	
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
	
	@Override
	public String toString() {
		return "Msg [result=" + result + ", msg=" + msg + "]";
	}
	
}
