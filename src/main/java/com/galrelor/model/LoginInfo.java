/*
 * Plain data holder for a login response: a boxed success flag, a message, a game token and time,
 * user identity fields, credentials and several URL strings, each read and written through a
 * getter and setter pair. No field is validated or derived; each getter returns exactly what was
 * last set, and every field starts as null. toString renders all of them on one line for logging.
 */
package com.galrelor.model;

public class LoginInfo {
	/**
	 * A boxed Boolean, so the result may be null as well as true or false.
	 */
	private Boolean result;
	private String msg;
	private String gameToken;
	/**
	 * Kept as a raw string; nothing here parses it as a time value.
	 */
	private String time;
	private String uid;
	private String userInfoUrl;
	private String orderUrl;
	private String userName;
	private String pwd;
	private String giftBagUrl;
	private String recommendUrl;
	private String announcementUrl;
	/**
	 * Also a string rather than a boolean, so callers compare its text themselves.
	 */
	private String valid;
	private String gameUrl;
	private String gsUrl;
	private String accountId;
	
	/**
	 * May return null; unboxing it in a boolean condition then throws NullPointerException.
	 */
	public Boolean getResult() {
		return result;
	}
	
	public void setResult(Boolean result) {
		this.result = result;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getGameToken() {
		return gameToken;
	}
	
	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUserInfoUrl() {
		return userInfoUrl;
	}
	
	public void setUserInfoUrl(String userInfoUrl) {
		this.userInfoUrl = userInfoUrl;
	}
	
	public String getOrderUrl() {
		return orderUrl;
	}
	
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public String getGiftBagUrl() {
		return giftBagUrl;
	}
	
	public void setGiftBagUrl(String giftBagUrl) {
		this.giftBagUrl = giftBagUrl;
	}
	
	/**
	 * Stored as gsUrl but printed by toString under the label customerServiceUrl.
	 */
	public String getGsUrl() {
		return gsUrl;
	}
	
	public void setGsUrl(String gsUrl) {
		this.gsUrl = gsUrl;
	}
	
	public String getRecommendUrl() {
		return recommendUrl;
	}
	
	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}
	
	public String getAnnouncementUrl() {
		return announcementUrl;
	}
	
	public void setAnnouncementUrl(String announcementUrl) {
		this.announcementUrl = announcementUrl;
	}
	
	public String getValid() {
		return valid;
	}
	
	public void setValid(String valid) {
		this.valid = valid;
	}
	
	public String getGameUrl() {
		return gameUrl;
	}
	
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	
	public String getAccountId() {
		return accountId;
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	@Override
	public String toString() {
		// Lists the fields in its own order rather than declaration order, gsUrl appears under the
		// label customerServiceUrl, and unset fields print as the text null.
		return "LoginInfo [result=" + result + ", msg=" + msg + ", gameToken=" + gameToken + ", time=" + time
				+ ", uid=" + uid + ", userInfoUrl=" + userInfoUrl + ", orderUrl=" + orderUrl + ", giftBagUrl="
				+ giftBagUrl + ", customerServiceUrl=" + gsUrl + ", recommendUrl=" + recommendUrl + ", userName="
				+ userName + ", pwd=" + pwd + ", valid=" + valid + ", gameUrl=" + gameUrl + "accountId=" + accountId
				+ "]";
	}
	
}
