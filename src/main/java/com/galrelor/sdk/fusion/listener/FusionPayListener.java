/*
 * Channel payment callback: success with a result, or failure with a status code and result.
 */
package com.galrelor.sdk.fusion.listener;

/**
 * 渠道支付结果监听
 */
public interface FusionPayListener
{
    void onSuccess(String result);

    void onFailure(String statusCode, String result);
}
