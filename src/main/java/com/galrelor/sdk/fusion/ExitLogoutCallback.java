/*
 * Logout callback that DefaultSdk.exit uses so the game hears the logout result. Success becomes
 * ExitSuccess and failure becomes fail with the same message, and nothing happens when the
 * listener is null.
 */
package com.galrelor.sdk.fusion;

import com.galrelor.common.ExitListener;
import com.galrelor.listener.LogoutCallback;

class ExitLogoutCallback implements LogoutCallback
{
    final DefaultSdk sdk;
    final ExitListener exitListener;

    ExitLogoutCallback(DefaultSdk sdk, ExitListener exitListener) {
        this.sdk = sdk;
        this.exitListener = exitListener;
    }

    @Override
    public void onSuccess(String msg)
    {
        if (exitListener != null) {
            exitListener.ExitSuccess(msg);//退出成功
        }
    }

    @Override
    public void onFailure(String msg)
    {
        if (exitListener != null) {
            exitListener.fail(msg);
        }
    }

}
