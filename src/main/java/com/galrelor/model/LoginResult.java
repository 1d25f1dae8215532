/*
 * Login result handed to callers: an int resultCode and a message, plus the session fields time,
 * gameToken, uid and sessionId. All are plain mutable properties with no validation. toString
 * prints every field, the token and the session id included.
 */
package com.galrelor.model;

/**
 * 登录结果，resultCode 取值见 EJYXApi.ResultCode（LOGIN_SUCCESS、LOGIN_FAILURE、LOGIN_CANCEL）。
 * Only a successful login fills time, gameToken, uid and sessionId; otherwise they stay null.
 */
public class LoginResult {
	private int resultCode;
	private String msg;
	private String time;
	private String gameToken;
	private String uid;
	private String sessionId;
	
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
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getGameToken() {
		return gameToken;
	}
	
	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	@Override
	public String toString() {
		return "LoginResult [resultCode=" + resultCode + ", msg=" + msg
				+ ", time=" + time + ", gameToken=" + gameToken + ", uid=" + uid + ", sessionId=" + sessionId + "]";
	}
	
}
