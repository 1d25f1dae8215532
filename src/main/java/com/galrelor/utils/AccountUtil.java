/*
 * Static entry points for account login and logout. login hands straight to the FusionSdk
 * singleton. logout sends a logout request through EjSDK with the app id, key and agent. On a
 * successful Msg it clears the static login fields in AppConfig and hides the floating window
 * before it tells the callback. A response that is not a Msg, or an HTTP error, is reported as a
 * network failure.
 */
package com.galrelor.utils;

import android.app.Activity;

import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.listener.LogoutCallback;
import com.galrelor.model.Msg;
import com.galrelor.sdk.EjSDK;
import com.galrelor.sdk.fusion.FusionSdk;

/**
 * 账号登录、注销
 */
public class AccountUtil {

    private static final String MSG_NETWORK_ERROR = "网络连接失败，请检查您的网络连接!";

    /**
     * 登录（切换账号后自动登录），与 EJYXApi.login 同一路径
     */
    public static void login(Activity activity) {
        FusionSdk.getInstatnce().login(activity);
    }

    /**
     * 注销当前账号（Loginout），成功后清除登录状态；结果在主线程回调
     */
    public static void logout(Activity activity, final LogoutCallback callback) {
        EjSDK.get().startLoginout(activity, AppConfig.appId, AppConfig.appKey, Utils.getAgent(activity),
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A reply of any other type counts as a network failure, not as a refusal
                        // from the server.
                        if (obj instanceof Msg) {
                            Msg msg = (Msg) obj;
                            // Boolean.TRUE.equals is false for anything but true, so a missing
                            // result also goes to onFailure.
                            if (Boolean.TRUE.equals(msg.getResult())) {
                                // State is cleared before the callback runs, so the callback
                                // already sees the logged-out state.
                                clearLoginState();
                                if (callback != null) {
                                    callback.onSuccess(msg.getMsg());
                                }
                            } else if (callback != null) {
                                callback.onFailure(msg.getMsg());
                            }
                        } else if (callback != null) {
                            callback.onFailure(MSG_NETWORK_ERROR);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        if (callback != null) {
                            // The code is appended with no separator; for example status 500 gives
                            // the network message followed directly by 500.
                            callback.onFailure(MSG_NETWORK_ERROR + statusCode);
                        }
                    }
                });
    }

    /**
     * 清除登录时设置的状态；init 得到的 sessionId、token 保留给下次登录使用
     */
    private static void clearLoginState() {
        // Only login fields and the float-window flag are reset; the window is hidden, not
        // destroyed, and shows again after the flag is set back.
        AppConfig.isShowFloatWindow = false;
        AppConfig.uid = null;
        AppConfig.userName = null;
        AppConfig.time = "";
        AppConfig.gametoken = null;
        FloatWindowManager.getInstance().hide();
    }
}
