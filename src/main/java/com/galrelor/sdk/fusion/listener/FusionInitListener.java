package com.galrelor.sdk.fusion.listener;

/**
 * 初始化结果监听（渠道 SDK 和 DefaultSdk 回调）
 */
public interface FusionInitListener
{
    void onSuccess();

    void onFailure(String msg);
}
