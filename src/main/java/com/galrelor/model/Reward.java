/*
 * Plain data holder that pairs a top-up threshold (amount, an int) with the bonus granted once it
 * is reached (award, a double).
 */
package com.galrelor.model;

/**
 * 充值奖励：充值满 amount 时奖励 award。
 */
public class Reward {
	private int amount;
	private double award;
	
	public int getAmount() {
		return amount;
	}
	
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public double getAward() {
		return award;
	}
	
	public void setAward(double award) {
		this.award = award;
	}
	
}
