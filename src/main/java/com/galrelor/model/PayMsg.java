/*
 * Mutable holder for a pay-order reply: the result flag, the message, the URL to open for payment
 * and the bill number. Fields stay false or null until set, and there is no toString.
 */
package com.galrelor.model;

/**
 * 查询订单返回的支付链接和订单号。
 */
public class PayMsg {
	private boolean result;
	private String msg;
	private String payUrl;
	private String billno;
	
	public boolean isResult() {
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
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public String getBillno() {
		return billno;
	}
	
	public void setBillno(String billno) {
		this.billno = billno;
	}
	
}
