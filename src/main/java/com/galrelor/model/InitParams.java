/*
 * Mutable holder for an app id, an app key and a flag for automatic login after an account switch.
 */
package com.galrelor.model;

public class InitParams {
	public String appId;
	public String appKey;
	public boolean isSwitchAccountAutoLogin;
}
