package com.galrelor.sdk.fusion.listener;

/**
 * 渠道退出结果监听
 */
public interface FusionExitListener
{
    /**
     * closedByChannel 为 true 时渠道已经关闭游戏；为 false 时由融合SDK弹出默认退出框。
     */
    void onSuccess(boolean closedByChannel);

    void onFailure(String error);

    void onCancel();
}
