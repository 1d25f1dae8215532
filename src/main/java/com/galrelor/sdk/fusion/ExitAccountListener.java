/*
 * Adapts an optional ExitListener to the AccountListener interface. Success is forwarded as
 * ExitSuccess and failure as fail, each with the given message, and nothing is called when the
 * listener is null.
 */
package com.galrelor.sdk.fusion;

import com.galrelor.common.ExitListener;
import com.galrelor.listener.AccountListener;

class ExitAccountListener implements AccountListener
{
    final ExitLogoutCallback logoutCallback;
    private final ExitListener exitListener;

    ExitAccountListener(ExitLogoutCallback logoutCallback, ExitListener exitListener) {
        this.logoutCallback = logoutCallback;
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
