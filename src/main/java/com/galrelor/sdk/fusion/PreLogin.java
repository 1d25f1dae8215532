package com.galrelor.sdk.fusion;

import android.content.Context;

/**
 * Hook for a login step that runs before the channel login.
 */
public abstract class PreLogin {

    /**
     * 预登录
     *
     * @param context
     * @param preLoginListener
     */
    public abstract void login(Context context, PreLoginListener preLoginListener);

}
