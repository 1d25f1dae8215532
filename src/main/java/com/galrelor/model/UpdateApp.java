/*
 * Plain bean for a version-update response: a result flag and message, whether a new version
 * exists, its update type, download URL and change notes, and an announcement switch with its URL.
 * Each field has only an unchecked getter and setter, so the class itself enforces none of the
 * updatetype rules in its header.
 */
package com.galrelor.model;

/**
 * 版本更新接口的返回内容。updatetype 为 "2" 时可选更新，其它值为强制更新。
 */
public class UpdateApp {
	private boolean result;
	private String msg;
	private boolean newversion;
	/**
	 * Kept as a string and compared as text; per the class comment, "2" means an optional update
	 * and other values a forced one.
	 */
	private String updatetype;
	private String versionurl;
	private String updatecontent;
	private boolean announcemenstatus;
	private String announcementurl;
	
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
	
	public boolean getNewversion() {
		return newversion;
	}
	
	public void setNewversion(boolean newversion) {
		this.newversion = newversion;
	}
	
	public String getUpdatetype() {
		return updatetype;
	}
	
	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	
	public String getVersionurl() {
		return versionurl;
	}
	
	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}
	
	public String getUpdatecontent() {
		return updatecontent;
	}
	
	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}
	
	public boolean getAnnouncemenstatus() {
		return announcemenstatus;
	}
	
	public void setAnnouncemenstatus(boolean announcemenstatus) {
		this.announcemenstatus = announcemenstatus;
	}
	
	public String getAnnouncementurl() {
		return announcementurl;
	}
	
	public void setAnnouncementurl(String announcementurl) {
		this.announcementurl = announcementurl;
	}
	
}
