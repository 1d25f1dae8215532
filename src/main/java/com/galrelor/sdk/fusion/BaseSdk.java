package com.galrelor.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.sdk.fusion.listener.FusionInitListener;

/**
 * Common contract for every SDK: host-activity lifecycle forwarding, role reporting, logout and
 * the account-switch capability flag.
 */
public abstract class BaseSdk
{
    /**
     * The init outcome comes back through initListener, not a return value.
     */
    public abstract void init(Context context, FusionInitListener initListener);

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 角色信息上报
     * @param context
     * @param roleId 角色ID
     * @param roleName 角色名称
     * @param serverId 角色区服ID
     * @param serverName 角色区服名称
     * @param roleLevel 玩家等级
     * @param partyName 所在帮派
     * @param vipLevel vip 等级
     * @param balance 玩家余额
     * @param roleCreateTime 角色创建时间
     * @param extra1 备用字段1
     * @param extra2 备用字段2
     */
    public abstract void uploadRoleInfo(Context context, String roleId, String roleName, String serverId, String serverName,
            String roleLevel, String partyName, String vipLevel, String balance, String roleCreateTime,
            String extra1, String extra2);

    public abstract void logout(Activity activity);

    /**
     * Reports whether account switching is offered by this SDK.
     */
    public abstract boolean isSupportSwitchAccount();
}
