/*
 * Old-style payment request that can be passed between Android components as a Parcelable.
 * writeToParcel writes all thirteen fields as strings, and CREATOR reads them back in the same
 * order into a new instance. toPayParams copies ten of them onto a new PayParams for the current
 * pay flow. Every field is a String and may be null; Parcel.writeString and readString carry null
 * through unchanged.
 */
package com.galrelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 旧版支付信息（EJYXApi.payment 使用，已过期，请使用 PayParams）。
 * appId, appKey and agent are filled in by the SDK; the game sets the order and role fields.
 */
public class PaymentInfo implements Parcelable {

	private String appId;
	private String appKey;
	// 渠道号，EJYXApi.payment 用 Utils.getAgent 填入
	private String agent;
	private String uid;
	// 区服id
	private String serverId;
	// 游戏自己的订单号
	private String billNo;
	// 金额
	private String amount;
	// 透传参数
	private String extraInfo;
	// 商品名称
	private String subject;
	/**
	 * A String rather than a boolean; it passes through the parcel and toPayParams unchanged.
	 */
	private String isTest;
	private String roleName;
	private String roleLevel;
	private String roleId;

	/**
	 * CREATOR uses this no-argument constructor before it assigns the fields directly.
	 */
	public PaymentInfo() {

	}

	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getAppKey() {
		return appKey;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public String getAgent() {
		return agent;
	}
	
	public void setAgent(String agent) {
		this.agent = agent;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public String getBillNo() {
		return billNo;
	}
	
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}
	
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getIsTest() {
		return isTest;
	}
	
	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}
	
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	/**
	 * 转换成新版支付参数。billNo becomes orderId; appId, appKey and agent have no counterpart,
	 * since the new pay flow reads them from AppConfig.
	 */
	public PayParams toPayParams() {
		// Each call builds a new PayParams, so later setter calls on this object do not reach it.
		// Both objects refer to the same immutable String instances.
		PayParams params = new PayParams();
		params.serverId = serverId;
		params.orderId = billNo;
		params.amount = amount;
		params.extraInfo = extraInfo;
		params.subject = subject;
		params.uid = uid;
		params.isTest = isTest;
		params.roleName = roleName;
		params.roleLevel = roleLevel;
		params.roleId = roleId;
		return params;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the reads in CREATOR.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		// If a write is inserted or moved without the matching read, every later read shifts. For
		// example, an extra write before uid would put that value into uid and push uid's own
		// value into serverId.
		dest.writeString(this.appId);
		dest.writeString(this.appKey);
		dest.writeString(this.agent);
		dest.writeString(this.uid);
		dest.writeString(this.serverId);
		dest.writeString(this.billNo);
		dest.writeString(this.amount);
		dest.writeString(this.extraInfo);
		dest.writeString(this.subject);
		dest.writeString(this.isTest);
		dest.writeString(this.roleName);
		dest.writeString(this.roleLevel);
		dest.writeString(this.roleId);
	}

	public static final Parcelable.Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override public PaymentInfo createFromParcel(Parcel source) {
			// Reads assign the private fields directly, bypassing the setters, in the same order
			// writeToParcel wrote them.
			PaymentInfo info = new PaymentInfo();
			info.appId = source.readString();
			info.appKey = source.readString();
			info.agent = source.readString();
			info.uid = source.readString();
			info.serverId = source.readString();
			info.billNo = source.readString();
			info.amount = source.readString();
			info.extraInfo = source.readString();
			info.subject = source.readString();
			info.isTest = source.readString();
			info.roleName = source.readString();
			info.roleLevel = source.readString();
			info.roleId = source.readString();
			return info;
		}

		// Lets Parcel build typed arrays; every entry starts as null.
		@Override public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};
}
