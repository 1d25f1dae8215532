/*
 * Callback interface through which an exit outcome is delivered as an ExitResult.
 */
package com.galrelor.listener;

import com.galrelor.model.ExitResult;

public interface ExitCallback {

	public void onExitResult(ExitResult exitResult);

}
