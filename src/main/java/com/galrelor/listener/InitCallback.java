/*
 * Callback interface that receives the outcome of initialization as an InitResult.
 */
package com.galrelor.listener;

import com.galrelor.model.InitResult;

public interface InitCallback {

	public void onInitResult(InitResult ret);

}
