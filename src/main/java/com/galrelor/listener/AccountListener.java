/*
 * Reports an account operation's outcome as a success or failure message.
 */
package com.galrelor.listener;

/**
 * 账号操作结果监听
 */
public interface AccountListener {

	public void onSuccess(String msg);

	public void onFailure(String msg);

}
