/*
 * Callbacks FusionSdk uses to close or cancel the pre-login screen.
 */
package com.galrelor.sdk.fusion;

public interface PreLoginListener {

    /**
     * 关闭登录界面
     */
    public void close();

    /**
     * 取消登录
     */
    public void cancel();

}
