/*
 * Mutable holder for the pay-configuration reply. glod, money and rate are stored as given, and
 * nothing here computes with them. Numeric fields default to 0 and the two lists to null until
 * set. Setters keep the list passed in and getters return that same list, so changes made through
 * it show up here.
 */
package com.galrelor.model;

import java.util.List;

/**
 * 支付配置：平台币余额、兑换比例、支付方式列表和充值奖励。
 */
public class PayConfig {
	private boolean result;
	private String msg;
	/**
	 * 平台币数量（服务器字段名就是 glod）
	 */
	private int glod;
	private int money;
	private int rate;
	private String activity;
	/**
	 * Null until set, so callers must check before reading the list.
	 */
	private List<PayData> paylist;
	/**
	 * Null until set, like paylist.
	 */
	private List<Reward> reward;
	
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
	
	public int getGlod() {
		return glod;
	}
	
	public void setGlod(int glod) {
		this.glod = glod;
	}
	
	public int getMoney() {
		return money;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	public int getRate() {
		return rate;
	}
	
	public void setRate(int rate) {
		this.rate = rate;
	}
	
	public String getActivity() {
		return activity;
	}
	
	public void setActivity(String activity) {
		this.activity = activity;
	}
	
	public List<PayData> getPaylist() {
		return paylist;
	}
	
	public void setPaylist(List<PayData> paylist) {
		this.paylist = paylist;
	}
	
	public List<Reward> getReward() {
		return reward;
	}
	
	public void setReward(List<Reward> reward) {
		this.reward = reward;
	}
	
}
