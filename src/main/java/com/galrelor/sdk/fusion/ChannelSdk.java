/*
 * Abstract base for channel-specific SDK adapters. It adds abstract login, pay and exit to the
 * BaseSdk contract, and gives every lifecycle hook an empty body so a subclass overrides only the
 * ones its channel needs. Logout and account switching get working defaults here.
 */
package com.galrelor.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.listener.LogoutCallback;
import com.galrelor.log.Logger;
import com.galrelor.sdk.fusion.entity.FusionPayParams;
import com.galrelor.sdk.fusion.listener.FusionExitListener;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.sdk.fusion.listener.FusionLoginListener;
import com.galrelor.sdk.fusion.listener.FusionPayListener;
import com.galrelor.utils.AccountUtil;

public abstract class ChannelSdk extends BaseSdk
{

    @Override
    public abstract void init(Context context, FusionInitListener initListener);

    /**
     * Unlike the lifecycle hooks, login, pay and exit have no default body, so every concrete
     * channel must implement them and report results through the given listeners.
     */
    public abstract void login(Context context, FusionLoginListener loginListener);

    public abstract void pay(Context context, FusionPayParams payParams, FusionPayListener payListener);

    public abstract void exit(Activity activity, FusionExitListener exitListener);

    @Override
    public void onCreate(Activity activity)
    {
    }

    @Override
    public void onNewIntent(Intent intent)
    {
    }

    @Override
    public void onStop(Activity activity)
    {
    }

    @Override
    public void onRestart(Activity activity)
    {
    }

    @Override
    public void onResume(Activity activity)
    {
    }

    @Override
    public void onPause(Activity activity)
    {
    }

    @Override
    public void onDestroy(Activity activity)
    {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public abstract void uploadRoleInfo(Context context, String roleId, String roleName, String serverId, String serverName,
            String roleLevel, String partyName, String vipLevel, String balance, String roleCreateTime,
            String extra1, String extra2);

    @Override
    public void logout(Activity activity)
    {
        // The caller gets no result. Success is ignored and failure is only logged as a warning,
        // so a subclass that needs to react to logout must override this method.
        AccountUtil.logout(activity, new LogoutCallback()
        {
            @Override
            public void onSuccess(String msg)
            {

            }

            @Override
            public void onFailure(String msg)
            {
                Logger.w(msg);
            }
        });
    }

    @Override
    public boolean isSupportSwitchAccount()
    {
        // Channels support account switching unless a subclass overrides this to return false.
        return true;
    }

}
