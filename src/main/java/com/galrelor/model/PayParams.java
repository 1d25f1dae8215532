/*
 * Payment request parameters, all strings, that can be passed between Android components as a
 * Parcelable. writeToParcel writes the ten fields in a fixed order, and CREATOR reads them back in
 * the same order into a new instance. The two sequences must stay aligned: a Parcel carries no
 * field names, so inserting or reordering one side shifts every later value into the wrong field.
 */
package com.galrelor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayParams implements Parcelable {

	public String serverId;
	public String orderId;
	public String amount;
	public String extraInfo;
	public String subject;
	public String uid;
	public String isTest;
	public String roleName;
	public String roleLevel;
	public String roleId;

	public PayParams(){

	}

	@Override public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it, so unset fields come back as
		// null.
		dest.writeString(this.serverId);
		dest.writeString(this.orderId);
		dest.writeString(this.amount);
		dest.writeString(this.extraInfo);
		dest.writeString(this.subject);
		dest.writeString(this.uid);
		// isTest, like amount and roleLevel, is carried as a string, not as a boolean or a number.
		dest.writeString(this.isTest);
		dest.writeString(this.roleName);
		dest.writeString(this.roleLevel);
		dest.writeString(this.roleId);
	}

	/**
	 * Android locates this static field by the name CREATOR to rebuild instances; it must read
	 * fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<PayParams> CREATOR = new Creator<PayParams>() {
		@Override public PayParams createFromParcel(Parcel source) {
			PayParams payParams = new PayParams();
			payParams.serverId = source.readString();
			payParams.orderId = source.readString();
			payParams.amount = source.readString();
			payParams.extraInfo = source.readString();
			payParams.subject = source.readString();
			payParams.uid = source.readString();
			payParams.isTest = source.readString();
			payParams.roleName = source.readString();
			payParams.roleLevel = source.readString();
			payParams.roleId = source.readString();
			return payParams;
		}

		// Used when unparceling arrays; every slot starts as null.
		@Override public PayParams[] newArray(int size) {
			return new PayParams[size];
		}
	};
}
