/*
 * Data holder for an order response: a success flag, a bill number, a session, a payment URL, a
 * message and several short-named string fields, each both public and reachable through a getter
 * and setter. Because the fields are public, direct assignment and the setters change the same
 * state.
 */
package com.galrelor.model;

public class OrderInfo {
	/**
	 * A primitive boolean, so it reads false until set, unlike LoginInfo's boxed result, which can
	 * be null.
	 */
	public boolean success;
	public String billno;
	public String session;
	public String payUrl;
	public String msg;
	public String mz;
	public String oid;
	public String spid;
	public String spurl;
	public String wzm;
	public String sign;
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public String getBillno() {
		return billno;
	}
	
	public void setBillno(String billno) {
		this.billno = billno;
	}
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public String getMz() {
		return mz;
	}
	
	public void setMz(String mz) {
		this.mz = mz;
	}
	
	public String getOid() {
		return oid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public String getSession() {
		return session;
	}
	
	public void setSession(String session) {
		this.session = session;
	}
	
	public String getSpid() {
		return spid;
	}
	
	public void setSpid(String spid) {
		this.spid = spid;
	}
	
	public String getSpurl() {
		return spurl;
	}
	
	public void setSpurl(String spurl) {
		this.spurl = spurl;
	}
	
	public String getWzm() {
		return wzm;
	}
	
	public void setWzm(String wzm) {
		this.wzm = wzm;
	}
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
}
