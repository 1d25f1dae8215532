/*
 * Receives the outcome of a logout as a success or failure message.
 */
package com.galrelor.listener;

/**
 * 注销结果回调
 */
public interface LogoutCallback {

	public void onSuccess(String msg);

	public void onFailure(String msg);

}
