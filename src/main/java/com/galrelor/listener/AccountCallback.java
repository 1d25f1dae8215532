/*
 * Callback interface for two account events: an account switch with no data, and a login outcome
 * delivered as a LoginResult.
 */
package com.galrelor.listener;

import com.galrelor.model.LoginResult;

public interface AccountCallback {

	public void onSwitchAccount();

	public void onLoginResult(LoginResult ret);
}
