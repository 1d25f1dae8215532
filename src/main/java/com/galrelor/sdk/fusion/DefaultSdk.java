/*
 * Built-in SDK used when no channel adapter applies. It is a lazily created singleton that passes
 * each operation to the app's own components: InitData for setup, EjLoginDialogActivity for login,
 * PayRequester for payment and AccountUtil for logout. The floating window follows the activity,
 * shown in onResume and hidden in onPause. Exit shows a confirmation dialog and reports through an
 * ExitListener, either at once or after logout completes via ExitLogoutCallback. Role reporting
 * and the other lifecycle hooks do nothing here.
 */
package com.galrelor.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.common.ExitListener;
import com.galrelor.common.PayRequester;
import com.galrelor.listener.LogoutCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.sdk.InitData;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.utils.AccountUtil;
import com.galrelor.utils.FloatWindowManager;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.Utils;
import com.galrelor.widget.CommonDialog;

public class DefaultSdk extends BaseSdk
{

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation happen once across threads.
     */
    private static class DefaultSdkHolder{
        private static final DefaultSdk INSTANCE = new DefaultSdk();
    }

    private DefaultSdk() {}

    public static DefaultSdk getInstance(){
        return DefaultSdkHolder.INSTANCE;
    }

    @Override
    public void init(Context context, FusionInitListener initListener)
    {
        // The new InitData is not kept. The channel agent read from the context and the listener
        // are handed to its constructor, and this method returns nothing itself.
        new InitData(context, Utils.getAgent(context),  true, initListener);
    }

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

    /**
     * Not an override: it takes an Activity rather than a listener, because the login UI is a
     * separate activity started from the caller's activity.
     */
    public void login(Activity activity)
    {
        EjLoginDialogActivity.startAction(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        // Showing the window on every resume and hiding it on pause keeps it on screen only while
        // a game activity is in the foreground.
        FloatWindowManager.getInstance().show(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        FloatWindowManager.getInstance().hide();
    }

    @Override
    public void onDestroy(Activity activity)
    {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * Role information is accepted and ignored on the default path.
     */
    @Override
    public void uploadRoleInfo(Context context, String roleId, String roleName, String serverId,
            String serverName, String roleLevel, String partyName, String vipLevel, String balance,
            String roleCreateTime, String extra1, String extra2)
    {

    }

    @Override
    public void logout(Activity activity)
    {
        // Same handling as ChannelSdk.logout: success is ignored and failure is only logged.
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
        return true;
    }


    /**
     * Payment is handed to the PayRequester singleton, which receives the activity and parameters
     * unchanged.
     */
    public void pay(Activity activity, PayParams params) {
        PayRequester.getInstance().startPay(activity, params);
    }

    /**
     * exitListener may be null. With isExitGame, the listener hears only after logout finishes,
     * via ExitLogoutCallback. Otherwise success is reported at once without logging out. Choosing
     * to continue reports fail("exit cancel"), which FusionSdk.defaultExit turns into a cancel.
     */
    public void exit(Activity activity, boolean isExitGame, ExitListener exitListener){
        // The dialog width is looked up by resource name at runtime, so a dimen named "dp_300"
        // must exist in the host app's resources.
        new CommonDialog.Builder(activity).setWidth(activity.getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(activity, "dp_300"))).setMessage("是否确认退出游戏？").setPositiveButton("退出游戏", v -> {
            if (isExitGame){
                // Passing the listener into ExitLogoutCallback is what delays its notification
                // until AccountUtil finishes logging out.
                AccountUtil.logout(activity, new ExitLogoutCallback(this, exitListener));
            } else {
                if (exitListener != null) {
                    exitListener.ExitSuccess("exit succ");//退出成功
                }
            }
        }).setNegativeButton("继续游戏", v -> {
            if (exitListener != null) {
                exitListener.fail("exit cancel");//取消退出
            }
        }).show();
    }

}
