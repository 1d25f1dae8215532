/*
 * Mutable holder for the init reply. result and msg give the outcome, token and session carry
 * session data, qq, phone and forgetPwdUrl carry contact and recovery details, and the float
 * fields switch float-menu entries and their new marks. Every field keeps its default, false or
 * null, until its setter runs, and nothing here checks or converts the values.
 */
package com.galrelor.model;

/**
 * 初始化接口的返回内容。浮标开关字段为 "1" 时表示开启，见 AppConfig.setInitConfig。
 */
public class InitInfo {
	private boolean result;
	private String msg;
	private String token;
	// 服务器会话 id（sessid）
	private String session;
	private String qq;
	private String phone;
	// 忘记密码页面地址
	private String forgetPwdUrl;
	// 浮标菜单开关：用户中心、客服、礼包、推荐、公告
	private String floatUserInfo;
	/**
	 * The five switch fields and the three mark fields are Strings, not booleans, so a caller
	 * compares them with "1". Any other value, null included, is not equal to "1".
	 */
	private String floatGs;
	private String floatGiftBag;
	private String floatRecommend;
	private String floatAnnouncement;
	// 浮标菜单 "新" 标记开关
	private String floatGsNew;
	private String floatGiftBagNew;
	private String floatAnnouncementNew;
	
	/**
	 * isResult and getResult read the same flag; callers use both names.
	 */
	public boolean isResult() {
		return result;
	}
	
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
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getSession() {
		return session;
	}
	
	public void setSession(String session) {
		this.session = session;
	}
	
	public String getQq() {
		return qq;
	}
	
	public void setQq(String qq) {
		this.qq = qq;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getForgetPwdUrl() {
		return forgetPwdUrl;
	}
	
	public void setForgetPwdUrl(String forgetPwdUrl) {
		this.forgetPwdUrl = forgetPwdUrl;
	}
	
	public String getFloatUserInfo() {
		return floatUserInfo;
	}
	
	public void setFloatUserInfo(String floatUserInfo) {
		this.floatUserInfo = floatUserInfo;
	}
	
	public String getFloatGs() {
		return floatGs;
	}
	
	public void setFloatGs(String floatGs) {
		this.floatGs = floatGs;
	}
	
	public String getFloatGiftBag() {
		return floatGiftBag;
	}
	
	public void setFloatGiftBag(String floatGiftBag) {
		this.floatGiftBag = floatGiftBag;
	}
	
	public String getFloatRecommend() {
		return floatRecommend;
	}
	
	public void setFloatRecommend(String floatRecommend) {
		this.floatRecommend = floatRecommend;
	}
	
	public String getFloatAnnouncement() {
		return floatAnnouncement;
	}
	
	public void setFloatAnnouncement(String floatAnnouncement) {
		this.floatAnnouncement = floatAnnouncement;
	}
	
	public String getFloatGsNew() {
		return floatGsNew;
	}
	
	public void setFloatGsNew(String floatGsNew) {
		this.floatGsNew = floatGsNew;
	}
	
	public String getFloatGiftBagNew() {
		return floatGiftBagNew;
	}
	
	public void setFloatGiftBagNew(String floatGiftBagNew) {
		this.floatGiftBagNew = floatGiftBagNew;
	}
	
	public String getFloatAnnouncementNew() {
		return floatAnnouncementNew;
	}
	
	public void setFloatAnnouncementNew(String floatAnnouncementNew) {
		this.floatAnnouncementNew = floatAnnouncementNew;
	}
	
}
