/*
 * Static entry point that game code calls to initialize, log in, pay, exit, switch accounts,
 * report role data and forward activity lifecycle events; each call stores the caller's callback
 * in a static field and hands the work to FusionSdk.getInstatnce(). Results come back as Messages
 * on the shared handler, where what is one of the HANDLER_ constants and obj carries the result
 * object. ApiHandler reads the static callback fields at the moment a message is handled,
 * preferring the newer callback type and falling back to the deprecated listener, whose result
 * codes it translates. Because the fields are process-wide statics, each later call replaces the
 * listener set by an earlier one, and a callback must be in place before its result message is
 * handled. Exceptions thrown while starting an operation are caught and passed to the matching
 * Notifier failure method instead of reaching the game.
 */
package com.galrelor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.SwitchAccountListener;
import com.galrelor.listener.SwitchAccountNotLoginListener;
import com.galrelor.log.Logger;
import com.galrelor.model.ExitResult;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.model.LoginResult;
import com.galrelor.model.PayParams;
import com.galrelor.model.PayResult;
import com.galrelor.model.PaymentInfo;
import com.galrelor.sdk.EjSDK;
import com.galrelor.sdk.fusion.FusionSdk;
import com.galrelor.utils.AccountUtil;
import com.galrelor.utils.FileHelper;
import com.galrelor.utils.FloatWindowManager;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.StringUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.UserInfo;
import com.galrelor.utils.Utils;
import com.galrelor.widget.CommonDialog;

import java.util.Map;

/**
 * API入口类
 */
public class EJYXApi {
    /**
     * 初始化结果
     */
    public static final int HANDLER_INIT_RESULT = 0x1;
    /**
     * 登录结果
     */
    public static final int HANDLER_LOGIN_RESULT = 0x2;
    /**
     * 支付结果
     */
    public static final int HANDLER_PAY_RESULT = 0x3;
    /**
     * 退出结果
     */
    public static final int HANDLER_EXIT_RESULT = 0x4;
    /**
     * 不支持切换账号
     */
    public static final int HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT = 0xa;
    /**
     * 切换账号
     */
    public static final int HANDLER_SWITCH_ACCOUNT = 0xb;

    /**
     * 初始化回调监听
     */
    private static InitCallback sInitCallback;
    /**
     * 初始化回调监听（旧版，已过期）
     */
    private static InitListener sOldInitListener;
    /**
     * 账号回调
     */
    public static AccountCallback sAccountCallback;
    /**
     * 登录监听（旧版，已过期）
     */
    private static ApiListener sOldLoginListener;
    /**
     * 支付监听（旧版，已过期）
     */
    private static ApiListener sOldPayListener;
    /**
     * 退出监听
     */
    private static ExitCallback sExitCallback;
    /**
     * 退出监听（旧版，已过期）
     */
    private static ExitListener sOldExitListener;
    /**
     * 切换账号时登录状态监听（旧版，已过期）
     */
    public static SwitchAccountListener sOldSwitchAccountListener;
    /**
     * 切换账号时未登录状态而打开登录窗口的监听（旧版，已过期）
     */
    public static SwitchAccountNotLoginListener sOldSwitchAccountNotLoginListener;
    /**
     * 账号回调（旧版，已过期）
     */
    public static UserApiListenerInfo sUserApiListenerInfo;
    /**
     * 支付回调
     */
    private static PayCallback sPayCallback;

    /**
     * 结果分发handler
     */
    public static Handler handler = new ApiHandler();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first loads EJYXApi, and every result callback runs on that thread.
     */
    private static class ApiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message whose what is unknown, or whose obj has the wrong type, is dropped
                // silently; an exception from any callback is caught and printed so that one
                // failing listener does not stop the handler.
                switch (msg.what) {
                    case HANDLER_INIT_RESULT:
                        if (msg.obj instanceof InitResult) {
                            initResult((InitResult) msg.obj);
                        }
                        break;
                    case HANDLER_LOGIN_RESULT:
                        if (msg.obj instanceof LoginResult) {
                            loginResult((LoginResult) msg.obj);
                        }
                        break;
                    case HANDLER_PAY_RESULT:
                        if (msg.obj instanceof PayResult) {
                            payResult((PayResult) msg.obj);
                        }
                        break;
                    case HANDLER_EXIT_RESULT:
                        if (msg.obj instanceof ExitResult) {
                            exitResult((ExitResult) msg.obj);
                        }
                        break;

                    // The whole Message is passed because obj may be null or something other than
                    // an Activity, and switchAccount decides per case what it can show.
                    case HANDLER_SWITCH_ACCOUNT:
                        switchAccount(msg);
                        break;
                    case HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT:
                        if (msg.obj instanceof Context) {
                            notSupportSwitchAccount((Context) msg.obj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The base handleMessage still runs after dispatch, even when a callback threw.
            super.handleMessage(msg);
        }

        /**
         * sInitCallback wins over the old listener; the old listener only hears INIT_SUCCESS (0)
         * and INIT_FAILURE (1), and any other code reaches nobody.
         */
        private void initResult(InitResult result) {
            if (sInitCallback != null) {
                sInitCallback.onInitResult(result);
            } else if (sOldInitListener != null) {
                switch (result.getResultCode()) {
                    case ResultCode.INIT_SUCCESS:
                        sOldInitListener.Success(result.getMsg());
                        break;
                    case ResultCode.INIT_FAILURE:
                        sOldInitListener.fail(result.getMsg());
                        break;
                }
            }
        }

        /**
         * For the old listener the result is rebuilt as a LoginMessageinfo, and its onSuccess is
         * called in every case, failures included, so the result string carries the outcome. For
         * example, code 11 yields resultCode 11 and result "failure" with no token or uid, and a
         * code outside 10 to 12 yields an empty object.
         */
        private void loginResult(LoginResult result) {
            if (sAccountCallback != null) {
                sAccountCallback.onLoginResult(result);
            } else if (sOldLoginListener != null) {
                LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
                switch (result.getResultCode()) {
                    case ResultCode.LOGIN_SUCCESS:
                        loginMessageinfo.setResultCode(result.getResultCode());
                        loginMessageinfo.setMsg(result.getMsg());
                        loginMessageinfo.setResult("success");
                        loginMessageinfo.setTime(result.getTime());
                        loginMessageinfo.setGametoken(result.getGameToken());
                        loginMessageinfo.setUid(result.getUid());
                        // The session id comes from AppConfig at dispatch time, not from the
                        // LoginResult.
                        loginMessageinfo.setSessid(AppConfig.sessionId);
                        break;
                    case ResultCode.LOGIN_FAILURE:
                        loginMessageinfo.setResultCode(result.getResultCode());
                        loginMessageinfo.setResult("failure");
                        break;
                    case ResultCode.LOGIN_CANCEL:
                        loginMessageinfo.setResultCode(result.getResultCode());
                        loginMessageinfo.setResult("cancel");
                        break;
                }
                sOldLoginListener.onSuccess(loginMessageinfo);
            }
        }

        /**
         * The old pay listener gets only the message text, so it cannot tell PAY_SUCCESS from
         * PAY_FAILURE or PAY_CANCEL by code.
         */
        private void payResult(PayResult result) {
            if (sPayCallback != null) {
                sPayCallback.onPayResult(result);
            } else if (sOldPayListener != null) {
                sOldPayListener.onSuccess(result.getMsg());
            }
        }

        /**
         * The old exit listener has no cancel method, so EXIT_FAILURE (31) and EXIT_CANCEL (32)
         * both go to fail; an unknown code is dropped.
         */
        private void exitResult(ExitResult result) {
            if (sExitCallback != null) {
                sExitCallback.onExitResult(result);
            } else if (sOldExitListener != null) {
                switch (result.getResultCode()) {
                    case ResultCode.EXIT_SUCCESS:
                        sOldExitListener.ExitSuccess(result.getMsg());
                        break;
                    case ResultCode.EXIT_FAILURE:
                    case ResultCode.EXIT_CANCEL:
                        sOldExitListener.fail(result.getMsg());
                        break;
                }
            }
        }

        /**
         * The dialog's only button is given a null click listener, so confirming just closes it.
         */
        private void notSupportSwitchAccount(Context context) {
            new CommonDialog.Builder(context)
                    .setMessage(StringUtil.getString("ej_msg_not_support_switch_account"))
                    .setPositiveButton(StringUtil.getString("ej_text_confirm"), null)
                    .show();
        }

        /**
         * Order matters: a payment in progress blocks the switch first, then the channel's support
         * is checked, and only then is the user logged out, so an unsupported switch never logs
         * anyone out.
         */
        private void switchAccount(Message msg) {
            Context applicationContext = EJYXApplication.getGlobalApplicationContext();
            Activity context = null;
            boolean isImplListener = false;

            if (msg.obj instanceof Activity) {
                context = (Activity) msg.obj;
            }

            // 检测在支付状态时禁止切换账号
            if (AppConfig.isPay) {
                ToastUtil.showToast(applicationContext, StringUtil.getString("ej_msg_not_support_switch_account_2"));
                return;
            }

            // Having any one of the four account listeners counts as implemented; when none is
            // set, control skips to the toast at the end.
            if (sAccountCallback != null || sOldSwitchAccountListener
                    != null || sOldSwitchAccountNotLoginListener
                    != null || sUserApiListenerInfo != null) {
                isImplListener = true;
                // 验证渠道是否支持切换账号
                if (!FusionSdk.getInstatnce().isSupportSwitchAccount()) {
                    // With an Activity the notice is handed to Notifier; without one, only a toast
                    // on the application context can be shown.
                    if (context != null) {
                        Notifier.getInstance().notSupportSwitchAccount(context);
                    } else {
                        ToastUtil.showToast(applicationContext, StringUtil.getString("ej_msg_not_support_switch_account"));
                    }
                    return;
                }

                // 隐藏浮标
                AppConfig.isShowFloatWindow = false;
                // The float window is flagged off and hidden before logout, so it is not left
                // showing for a user who is no longer signed in.
                FloatWindowManager.getInstance().hide();

                // Logout runs before any listener is told, so the game's switch callback sees the
                // channel already logged out.
                FusionSdk.getInstatnce().logout();
                // Only the first non-null listener in this order is notified: if both
                // sAccountCallback and sUserApiListenerInfo are set, only onSwitchAccount runs.
                // Automatic re-login happens only for the first two branches, and only when
                // isSwitchAccountAutoLogin is set and obj was an Activity.
                if (sAccountCallback != null) {
                    sAccountCallback.onSwitchAccount();
                    if (AppConfig.isSwitchAccountAutoLogin && context != null) {
                        AccountUtil.login(context);
                    }
                } else if (sOldSwitchAccountListener != null) {
                    sOldSwitchAccountListener.onSwitch();
                    if (AppConfig.isSwitchAccountAutoLogin && context != null) {
                        AccountUtil.login(context);
                    }
                } else if (sOldSwitchAccountNotLoginListener != null) {
                    sOldSwitchAccountNotLoginListener.onSwitch();
                } else if (sUserApiListenerInfo != null) {
                    sUserApiListenerInfo.onLogout("logout");
                }
            }

            // Reached only when no account listener of any kind was registered.
            if (!isImplListener) {
                ToastUtil.showToast(applicationContext, StringUtil.getString("ej_msg_not_impl_account_listener"));
            }
        }
    }

    /**
     * 初始化（已过期，请使用init(Context context, InitParams params, InitCallback callback)）
     *
     * @param context            上下文
     * @param appId              游戏id
     * @param appKey             游戏key
     * @param initResultListener 初始化监听
     */
    @Deprecated
    public static void initInterface(Context context, int appId, String appKey, InitListener initResultListener) {
        // The int appId is stored as text, so 1001 becomes "1001". The listener is stored before
        // the channel init starts, and it only hears results when no newer sInitCallback has been
        // set.
        try {
            AppConfig.appId = appId + "";
            AppConfig.appKey = appKey;
            sOldInitListener = initResultListener;
            FusionSdk.getInstatnce().init(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (initResultListener != null) {
                // This failure path calls the listener directly, with the text of string resource
                // ej_msg_init_failure, rather than going through the handler.
                initResultListener.fail(context.getString(ResIdUtil.getStringId(context, "ej_msg_init_failure")));
            }
        }
    }

    /**
     * 初始化（已过期，请使用init(Context context, InitParams params, InitCallback callback)）
     *
     * @param context            上下文
     * @param appId              游戏id
     * @param appKey             游戏key
     * @param initResultListener 初始化监听
     */
    @Deprecated
    public static void initInterface(Context context, String appId, String appKey, InitListener initResultListener) {
        // Same as the int overload except that appId is stored unchanged.
        try {
            AppConfig.appId = appId;
            AppConfig.appKey = appKey;
            sOldInitListener = initResultListener;
            FusionSdk.getInstatnce().init(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (initResultListener != null) {
                initResultListener.fail(context.getString(ResIdUtil.getStringId(context, "ej_msg_init_failure")));
            }
        }
    }

    /**
     * 初始化
     * @param context 上下文
     * @param params 参数
     * @param callback 初始化监听器
     */
    public static void init(@NonNull Context context, @NonNull InitParams params, InitCallback callback) {
        // The callback and the params are stored before the channel SDK initializes, so the init
        // result that ApiHandler dispatches later finds sInitCallback already set. A null callback
        // clears any earlier one and lets an old init listener receive results again.
        try {
            sInitCallback = callback;
            AppConfig.appId = params.appId;
            AppConfig.appKey = params.appKey;
            AppConfig.isSwitchAccountAutoLogin = params.isSwitchAccountAutoLogin;
            FusionSdk.getInstatnce().init(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().initFailure();
        }
    }

    /**
     * 注册账号回调
     * @param callback 账号回调
     */
    public static void registerAccountCallback(AccountCallback callback) {
        // Replaces any earlier account callback, and null clears it. While set, it takes priority
        // over every deprecated login and switch-account listener in ApiHandler.
        sAccountCallback = callback;
    }

    /**
     * 登录（已过期，请使用login(Activity context)）
     *
     * @param context             上下文（Activity）
     * @param appId               游戏Id
     * @param appKey              游戏Key
     * @param loginResultListener 登录监听
     */
    @Deprecated
    public static void login(Activity context, int appId, String appKey,
                             ApiListenerInfo loginResultListener) {
        // A null listener leaves the previously stored old listener in place instead of clearing
        // it, unlike the init and pay entry points.
        try {
            if (loginResultListener != null) {
                sOldLoginListener = loginResultListener;
            }
            AppConfig.appId = String.valueOf(appId);
            AppConfig.appKey = appKey;
            FusionSdk.getInstatnce().login(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().loginFailure();
        }
    }

    /**
     * 登录（已过期，请使用login(Activity activity)）
     *
     * @param context             上下文（Activity）
     * @param loginResultListener 登录监听
     */
    @Deprecated
    public static void login(Activity context, ApiListener loginResultListener) {
        // As with the other deprecated login, a null listener keeps the earlier one; results still
        // reach sAccountCallback first if it is registered.
        try {
            if (loginResultListener != null) {
                sOldLoginListener = loginResultListener;
            }
            FusionSdk.getInstatnce().login(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().loginFailure();
        }
    }

    /**
     * 登录
     *
     * @param context 上下文（Activity）
     */
    public static void login(Activity context) {
        // Registers nothing: the result reaches whichever of sAccountCallback or sOldLoginListener
        // is already set.
        try {
            FusionSdk.getInstatnce().login(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().loginFailure();
        }
    }

    /**
     * 支付（已过期，请使用pay(Activity activity, PayParams params, PayCallback callback))
     *
     * @param context           上下文（Activity）
     * @param paymentInfo       支付信息
     * @param payResultListener 支付监听
     */
    @Deprecated
    public static void payment(Activity context, PaymentInfo paymentInfo, ApiListener payResultListener) {
        // appId and appKey are copied from AppConfig, so init must have run first, and the agent
        // is looked up from the context. The order is then converted to PayParams for the same
        // channel path that pay uses. The listener is stored even when null, but a non-null
        // sPayCallback from an earlier pay call still takes priority at dispatch.
        try {
            paymentInfo.setAppId(AppConfig.appId);
            paymentInfo.setAppKey(AppConfig.appKey);
            paymentInfo.setAgent(Utils.getAgent(context));
            sOldPayListener = payResultListener;
            FusionSdk.getInstatnce().fusionPay(context, paymentInfo.toPayParams());
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().payFailure();
        }
    }

    /**
     * 支付（已过期，请使用pay(Activity activity, PayParams params, PayCallback callback))
     *
     * @param context           上下文（Activity）
     * @param paymentInfo       支付信息
     * @param payResultListener 支付监听
     */
    @Deprecated
    public static void payment(Activity context, PaymentInfo paymentInfo, ApiListenerInfo payResultListener) {
        // Delegates to the ApiListener overload, so both deprecated variants share one path.
        payment(context, paymentInfo, (ApiListener) payResultListener);
    }

    /**
     * A new call replaces the callback of any earlier payment, including one whose result has not
     * yet arrived.
     */
    public static void pay(Activity context, @NonNull PayParams params, PayCallback callback) {
        try {
            sPayCallback = callback;
            FusionSdk.getInstatnce().fusionPay(context, params);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().payFailure();
        }
    }

    /**
     * 设置账号监听（已过期，请使用registerAccountCallback(AccountCallback callback）
     *
     * @param listenerInfo 账号监听
     */
    @Deprecated
    public static void setUserListener(UserApiListenerInfo listenerInfo) {
        // Lowest-priority account listener: ApiHandler uses it for account switching only when no
        // other account listener is set, and then only calls onLogout.
        sUserApiListenerInfo = listenerInfo;
    }

    /**
     * 设置切换账号监听
     *
     * @param switchAccountListener 切换账号监听
     */
    @Deprecated
    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        // Third in ApiHandler's switch-account order after sAccountCallback; it can trigger
        // automatic re-login.
        sOldSwitchAccountListener = switchAccountListener;
    }

    /**
     * 设置切换账号在未登录状态下的监听
     *
     * @param switchAccountNotLoginListener 切换账号监听
     */
    @Deprecated
    public static void setSwitchAccountNotLoginListener(SwitchAccountNotLoginListener switchAccountNotLoginListener) {
        // Used on account switching only when neither sAccountCallback nor
        // sOldSwitchAccountListener is set, and it never triggers automatic re-login.
        sOldSwitchAccountNotLoginListener = switchAccountNotLoginListener;
    }

    /**
     * 切换账号（已过期，请使用switchAccount(Activity activity)）
     */
    @Deprecated
    public static void switchAccount() {
        // Passes no Activity to Notifier, so nothing that needs one is available further down the
        // switch path.
        Notifier.getInstance().switchAccount(null);
    }

    /**
     * 切换账号
     *
     * @param context 上下文（Activity）
     */
    public static void switchAccount(Activity context) {
        Notifier.getInstance().switchAccount(context);
    }

    /**
     * 未登录状态下切换账号
     *
     * @param context 上下文（Activity）
     */
    @Deprecated
    public static void switchAccountNotLogin(Activity context) {
        // Follows exactly the same path as switchAccount(Activity); this entry point adds no
        // separate handling for the logged-out state.
        Notifier.getInstance().switchAccount(context);
    }

    /**
     * 设置自定义信息
     *
     * @param context
     * @param roleid       角色ID
     * @param rolename     角色名
     * @param rolelevel    角色等级
     * @param rolebalance  金额
     * @param appchannel   渠道号
     * @param appver       版本号
     * @param serverid     区服id
     * @param servername   区服名
     * @param gameroleid   自定义roleid  无传空值
     * @param gamerolename 自定义rolename   无传空值
     * @param extjson      自定义extjson  无传空值
     */
    public static void setExtData(Context context, String roleid, String rolename, String rolelevel, String rolebalance, String appchannel, String appver,
                                  String serverid, String servername, String gameroleid, String gamerolename, String extjson) {
        // The role data goes to two places, first the EjSDK report and then the channel upload.
        // uploadRoleInfo takes serverid and servername before rolebalance, so its argument order
        // differs from this method's.
        reportRoleInfo(context, roleid, rolename, rolelevel, rolebalance, appchannel, appver, serverid, servername, gameroleid, gamerolename, extjson);
        FusionSdk.getInstatnce().uploadRoleInfo(context, roleid, rolename, rolelevel, serverid, servername, rolebalance, appchannel, appver, gameroleid, gamerolename, extjson);
    }

    /**
     * 退出游戏
     */
    @Deprecated
    public static void exit(Activity context, ExitListener exitListener) {
        // The old exit listener is used only while sExitCallback is null.
        try {
            sOldExitListener = exitListener;
            FusionSdk.getInstatnce().exit(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().exitFailure();
        }
    }

    /**
     * 退出游戏
     *
     * @param exitListener 退出监听
     */
    public static void exit(Activity context, ExitCallback exitListener) {
        // Replaces any earlier exit callback; a null value lets a previously set old exit listener
        // receive results again.
        try {
            sExitCallback = exitListener;
            FusionSdk.getInstatnce().exit(context);
        } catch (Exception e) {
            e.printStackTrace();
            Notifier.getInstance().exitFailure();
        }
    }

    /**
     * 已过期
     *
     * @param context 上下文
     */
    @Deprecated
    public static void applicationInit(Context context) {

    }

    /**
     * 记录游戏角色信息
     *
     * @param roleid       自定义roleid  无传空值
     * @param rolename     自定义rolename   无传空值
     * @param rolelevel    自定义rolelevel   无传空值
     * @param rolebalance  自定义rolebalance   无传或者非整数传空值
     * @param appchannel   自定义appchannel   无传空值
     * @param appver       自定义appver   无传空值
     * @param serverid     自定义serverid   无传空值
     * @param servername   自定义servername   无传空值
     * @param gameroleid   自定义gameroleid   无传空值
     * @param gamerolename 自定义gamerolename   无传空值
     * @param extjson      自定义extjson   无传空值
     */
    private static void reportRoleInfo(Context context, String roleid, String rolename, String rolelevel, String rolebalance, String appchannel, String appver,
                                       String serverid, String servername, String gameroleid, String gamerolename, String extjson) {
        // appId, appKey, agent and uid are read from AppConfig at call time, so the report carries
        // whatever init and login have stored by then. Exceptions are printed and swallowed, so
        // the FusionSdk upload in setExtData still runs.
        try {
            // Only part of the role data is forwarded. Balance, channel, version and the game role
            // fields are not passed to EjSDK.
            EjSDK.get().startRoleinfo(context,
                    AppConfig.appId,
                    AppConfig.appKey,
                    AppConfig.agent,
                    AppConfig.uid,
                    serverid,
                    servername,
                    roleid,
                    rolename,
                    rolelevel, new ApiRequestListener() {

                        // Request errors are ignored; no retry or notice follows.
                        @Override
                        public void onError(int statusCode) {

                        }

                        // The success result is discarded.
                        @Override
                        public void onSuccess(Object obj) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes are grouped in tens: init 0 to 1, login 10 to 12, pay 20 to 22, exit 30 to 32.
     * ApiHandler compares result codes against these constants when translating for the old
     * listeners.
     */
    public static class ResultCode {
        // 初始化结果
        public final static int INIT_SUCCESS = 0;//初始化成功
        public final static int INIT_FAILURE = 1;//初始化失败

        // 登录结果
        public final static int LOGIN_SUCCESS = 10; //登录成功
        public final static int LOGIN_FAILURE = 11; //登录失败
        public final static int LOGIN_CANCEL = 12; //登录取消

        // 支付结果
        public final static int PAY_SUCCESS = 20; //支付成功
        public final static int PAY_FAILURE = 21; //支付失败
        public final static int PAY_CANCEL = 22; //支付取消

        // 退出结果
        public final static int EXIT_SUCCESS = 30; //退出成功
        public final static int EXIT_FAILURE = 31; //退出失败
        public final static int EXIT_CANCEL = 32; //取消退出
    }

    /**
     * 把旧版登录界面当前的账号（AppConfig.saveMap 保存）写到外部存储的账号文件，放在第一行
     *
     * @param context 上下文
     */
    public static void saveUserToSd(Context context) {
        // Builds a first line of "account:password:uid", then appends stored entries under keys
        // user0 up to user(size-1), skipping any that begin with the same account name followed by
        // a colon. For example, with current account a1 and stored user0 "b2:p:7" and user1
        // "a1:old:3", the file becomes "a1:pw:3" followed by "b2:p:7"; the old line for a1 is
        // dropped.
        String userName = AppConfig.accountMap.get("account");
        // With no current account nothing is written, and the existing file is left as it was.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // A missing password or uid in accountMap is appended as the text "null".
        StringBuilder sb = new StringBuilder(userName + ":" + AppConfig.accountMap.get("password")
                + ":" + AppConfig.accountMap.get("uid"));
        Map<String, String> users = new UserInfo().userMap();
        for (int i = 0; i < users.size(); i++) {
            String user = users.get("user" + i);
            if (user != null && !user.startsWith(userName + ":")) {
                sb.append("\n").append(user);
            }
        }
        // The whole file is rewritten with the rebuilt list each time.
        FileHelper.writeSDFile(UserInfo.FILE_NAME, sb.toString());
    }

    /**
     * 获取游戏url（已过期，请使用getGameUrl(Activity activity)）
     *
     * @param activity
     */
    @Deprecated
    public static String getGameurl(Activity activity) {
        // Returns the same value as getGameUrl.
        return Utils.getGameurlSeference(activity);
    }

    /**
     * 获取游戏url
     *
     * @param activity
     */
    public static String getGameUrl(Activity activity) {
        return Utils.getGameurlSeference(activity);
    }

    /**
     * This and the following lifecycle methods each log the event name and forward it to
     * FusionSdk; the channel SDK receives these events only if the game calls them from the
     * matching Activity callbacks.
     */
    public static void onCreate(Activity activity) {
        Logger.d("onCreate");
        FusionSdk.getInstatnce().onCreate(activity);
    }

    /**
     * Identical to onStop and kept only for the lowercase name.
     */
    @Deprecated
    public static void onstop(Activity activity) {
        Logger.d("onStop");
        FusionSdk.getInstatnce().onStop(activity);
    }

    public static void onStop(Activity activity) {
        Logger.d("onStop");
        FusionSdk.getInstatnce().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.d("onDestroy");
        FusionSdk.getInstatnce().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        Logger.d("onResume");
        FusionSdk.getInstatnce().onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.d("onPause");
        FusionSdk.getInstatnce().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        Logger.d("onRestart");
        FusionSdk.getInstatnce().onRestart(activity);
    }

    /**
     * Unlike the other forwarders, no Activity is passed with the intent.
     */
    public static void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");
        FusionSdk.getInstatnce().onNewIntent(intent);
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult");
        FusionSdk.getInstatnce().onActivityResult(context, requestCode, resultCode, data);
    }

}
