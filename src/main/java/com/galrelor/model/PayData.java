/*
 * Holds one payment option's name, a payChar string and an overdrawn amount, along with string
 * constants naming payment modes.
 */
package com.galrelor.model;

public class PayData {
	/**
	 * Mode identifiers as plain strings; nothing in this class checks payName or payChar against
	 * them.
	 */
	public static final String PAY_MODE_ALI = "alipaywap";
	public static final String PAY_MODE_CREDIT = "credit";

	public static final String PAY_MODE_DEPOSIT = "deposit";
	public static final String PAY_MODE_PLATFORM = "platform";
	public static final String PAY_MODE_SMS = "smspay";
	public static final String PAY_MODE_UNION = "union";
	public static final String PAY_MODE_WECHAT = "wechat";

	private String payName;
	private String payChar;
	/**
	 * A primitive float, so it reads 0.0f until setOverdrawn is called.
	 */
	private float overdrawn;
	
	public PayData() {
	}
	
	public String getPayName() {
		return payName;
	}
	
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
	public String getPayChar() {
		return payChar;
	}
	
	public void setPayChar(String payChar) {
		this.payChar = payChar;
	}
	
	public float getOverdrawn() {
		return overdrawn;
	}
	
	public void setOverdrawn(float overdrawn) {
		this.overdrawn = overdrawn;
	}
	
}
