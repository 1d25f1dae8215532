/*
 * Turns a channel SDK's exit result for one exit call into Notifier events. It keeps the FusionSdk
 * and Activity it was built with, so it can still run the default exit flow when the channel did
 * not close the game itself.
 */
package com.galrelor.sdk.fusion;

import android.app.Activity;

import com.galrelor.common.Notifier;
import com.galrelor.sdk.fusion.listener.FusionExitListener;

/**
 * Fusion退出监听回调类
 */
class FusionExitCallback implements FusionExitListener {

    final FusionSdk sdk;
    final Activity activity;

    FusionExitCallback(FusionSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    /**
     * <pre>
     * 如果closedByChannel为true，说明渠道已经关闭游戏，融合SDK不需要再关闭游戏；
     * 如果为false，则依旧延用原流程；
     * &#064;param closedByChannel
     * </pre>
     */
    @Override
    public void onSuccess(boolean closedByChannel) {
        if (closedByChannel) {
            Notifier.getInstance().exitSuccess();
        } else {
            // The DefaultSdk exit dialog then reports success, cancel or failure through Notifier
            // on its own.
            sdk.defaultExit(activity);
        }
    }

    @Override
    public void onFailure(String error) {
        Notifier.getInstance().exitFailure(error);
    }

    @Override
    public void onCancel() {
        Notifier.getInstance().exitCancel();
    }

}
