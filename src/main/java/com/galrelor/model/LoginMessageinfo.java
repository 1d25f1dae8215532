/*
 * Mutable holder for the old-style login reply. resultCode is an int and result a string; each has
 * its own setter and neither is derived from the other. The session fields time, gametoken, uid
 * and sessid are plain strings and are null until set.
 */
package com.galrelor.model;

/**
 * 旧版登录监听（ApiListener.onSuccess）收到的登录信息。
 * result 为 "success"、"failure" 或 "cancel"；只有登录成功时才带 time、gametoken、uid、sessid。
 */
public class LoginMessageinfo {
	private int resultCode;
	private String result;
	private String msg;
	private String time;
	private String gametoken;
	private String uid;
	private String sessid;
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getGametoken() {
		return gametoken;
	}
	
	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getSessid() {
		return sessid;
	}
	
	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
	
	/**
	 * The printed text includes gametoken and sessid in full, so logging this object writes them
	 * to the log.
	 */
	@Override
	public String toString() {
		return "LoginMessageinfo [resultCode=" + resultCode + ", result=" + result + ", msg=" + msg + ", time=" + time
				+ ", gametoken=" + gametoken + ", uid=" + uid + ", sessid=" + sessid + "]";
	}
	
}
