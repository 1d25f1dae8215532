package com.galrelor.sdk.fusion.listener;

/**
 * 渠道登录结果监听
 */
public interface FusionLoginListener
{
    /**
     * loginInfo is the channel's login result as a JSON object string; FusionSdk sends it to the
     * server (FusionLogin) to get the SDK account.
     */
    void onSuccess(String loginInfo);

    void onFailure(String statusCode, String error);
}
