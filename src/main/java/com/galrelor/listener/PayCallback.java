/*
 * Callback interface that receives a payment outcome as a PayResult.
 */
package com.galrelor.listener;

import com.galrelor.model.PayResult;

public interface PayCallback {

	public void onPayResult(PayResult payResult);

}
