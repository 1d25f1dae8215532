/*
 * Sends game SDK calls (init, login, pay, role upload, exit, activity lifecycle) either to a
 * channel SDK or to DefaultSdk. The channel SDK is created by class name from application
 * metadata, and DefaultSdk is used when none loads. With a channel SDK, init, login and pay first
 * go to the server through EjSDK. Their replies are posted to a main-looper handler, which
 * finishes init by storing the session and then starting channel init, sends the channel's login
 * data to the server, and picks DefaultSdk or channel payment for each order. init must run before
 * login, logout, fusionPay and uploadRoleInfo, which return early through checkInit until then. A
 * channel login must succeed before fusionPay has login data (mChannelParams) to send. Results
 * reach the game through Notifier.
 */
package com.galrelor.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrelor.common.EJYXApplication;
import com.galrelor.common.ExitListener;
import com.galrelor.common.Notifier;
import com.galrelor.common.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.model.InitInfo;
import com.galrelor.model.LoginInfo;
import com.galrelor.model.PayParams;
import com.galrelor.sdk.EjSDK;
import com.galrelor.sdk.fusion.entity.FusionPayParams;
import com.galrelor.sdk.fusion.entity.PlaceOrderResult;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.sdk.fusion.listener.FusionLoginListener;
import com.galrelor.sdk.fusion.listener.FusionPayListener;
import com.galrelor.utils.ClazzUtil;
import com.galrelor.utils.MetaUtil;
import com.galrelor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton; the channel SDK is chosen once, when the first instance is built.
 */
public class FusionSdk {

    private static FusionSdk instance;
    /**
     * Set by init and null before it, which makes checkInit fail; several paths cast it to
     * Activity.
     */
    private Context mContext;
    /**
     * Becomes true only after a successful server login and is passed to the default exit dialog.
     */
    private boolean isLogin = false;
    /**
     * Only matters when a channel SDK is loaded; it is checked by checkInit.
     */
    private boolean isInitSuccess = false;

    /**
     * Caller params of the latest successful order reply, paid through DefaultSdk when that
     * reply's payself is "1".
     */
    private PayParams mPayParams;
    /**
     * Null when loading failed; the public calls then go to DefaultSdk instead.
     */
    private ChannelSdk mChannelSdk;
    /**
     * JSON array text of the latest channel login data, sent with each fusionPay; null before the
     * first channel login reply.
     */
    private String mChannelParams;

    /**
     * Message codes that sendData uses and the handler switch below reads.
     */
    private static final int CODE_INIT_SUCCESS = 10001;
    private static final int CODE_INIT_FAIL = 10002;
    private static final int CODE_LOGIN_SUCCESS = 10003;
    private static final int CODE_FUSION_PAY_SUCCESS = 10005;
    private static final int CODE_FUSION_PAY_FAIL = 10006;

    /**
     * Request code (100) of the pre-login activity; its result goes back to the host activity.
     */
    private static final int REQUEST_CODE_PRE_LOGIN = 0x64;
    /**
     * Replaced on each channelLogin call; a null argument clears it.
     */
    private PreLoginListener mPreLoginListener;


    /**
     * Bound to the main looper, so fusionInit, fusionLogin and the pay dispatch run on the main
     * thread whatever thread the server listener used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            Object result = msg.obj;
            switch (code) {
                case CODE_INIT_SUCCESS:
                    fusionInit(result);
                    break;
                case CODE_INIT_FAIL:
                    // Every CODE_INIT_FAIL send passes a String, so this cast holds.
                    String errorInit = (String) msg.obj;
                    Notifier.getInstance().initFailure(errorInit);
                    break;
                case CODE_LOGIN_SUCCESS:
                    fusionLogin(result);
                    break;
                case CODE_FUSION_PAY_SUCCESS:
                    if (result instanceof FusionPayParams) {
                        FusionPayParams fusionPayParams = (FusionPayParams) result;
                        // "1" pays through DefaultSdk with mPayParams; "0" and any other value,
                        // null included, use the channel, so "2" also leads to channelPay.
                        if ("1".equals(fusionPayParams.getPayself())) {
                            DefaultSdk.getInstance().pay((Activity) mContext, mPayParams);
                        } else if ("0".equals(fusionPayParams.getPayself())) {
                            channelPay(fusionPayParams);
                        } else {
                            // 默认渠道支付
                            channelPay(fusionPayParams);
                        }
                    }
                    break;
                case CODE_FUSION_PAY_FAIL:
                    // The only reaction to a failed order; Notifier gets no pay failure in this
                    // path.
                    Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by both DefaultSdk and channel init, so either init path ends in the same Notifier
     * calls.
     */
    private FusionInitListener mFusionInitListener = new FusionInitListener() {
        @Override
        public void onSuccess() {
            Notifier.getInstance().initSuccess();
        }

        @Override
        public void onFailure(String info) {
            Notifier.getInstance().initFailure(info);
        }
    };

    /**
     * 支付
     *
     * @param fusionPayParams
     */
    private void channelPay(FusionPayParams fusionPayParams) {
        // Only the result text goes to Notifier on failure; statusCode is dropped.
        mChannelSdk.pay(mContext, fusionPayParams, new FusionPayListener() {
            @Override
            public void onSuccess(String result) {
                Notifier.getInstance().paySuccess(result);
            }

            @Override
            public void onFailure(String statusCode, String result) {
                Notifier.getInstance().payFailure(result);
            }
        });
    }

    /**
     * The message is queued rather than handled inline, so handleMessage runs on a later pass of
     * the main loop.
     */
    private void sendData(int code, Object data) {
        Message msg = handler.obtainMessage();
        msg.what = code;
        msg.obj = data;
        msg.sendToTarget();
    }

    /**
     * Looks up the class name stored under the given metadata key and creates it through
     * ClazzUtil; a null result is logged and returned.
     */
    private Object loadClass(String keyClassName) {
        String classname = MetaUtil.getApplicationMetaValue(EJYXApplication.getGlobalApplicationContext(), keyClassName);
        Logger.d("Loading class: classname=%s", classname);
        Object loaded = ClazzUtil.newInstance(classname);
        if (loaded == null) {
            Logger.d("Class loaded fail: classname=%s", classname);
        }
        return loaded;
    }

    private void loadChannelSdkClass() {
        Object sdk = loadClass("channel_sdk_class_name");
        // instanceof is false for null as well, so missing metadata and a class that is not a
        // ChannelSdk both leave mChannelSdk null.
        if (sdk instanceof ChannelSdk) {
            mChannelSdk = (ChannelSdk) sdk;
        } else {
            Logger.d("渠道SDK类加载失败！");
        }
    }

    /**
     * Double-checked locking, so only the first caller builds the instance.
     */
    public static FusionSdk getInstatnce() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    private FusionSdk() {
        loadChannelSdkClass();
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // mContext and the account manager are set up before choosing a branch, so checkInit can
        // pass on the DefaultSdk path.
        mContext = context;
        AccountManager.getDefault().init(mContext);
        if (mChannelSdk == null) {
            DefaultSdk.getInstance().init(mContext, mFusionInitListener);
            return;
        }
        if (mChannelSdk != null) {
            try {
                // If reading the agent throws, AppConfig.agent keeps its earlier value and init
                // goes on.
                AppConfig.agent = Utils.getAgent(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d("init: agent=%s", AppConfig.agent);
            // A null reply and onError both end in CODE_INIT_FAIL with the same network message.
            EjSDK.get().startFusionInit(context, AppConfig.appId, AppConfig.appKey, AppConfig.agent, new ApiRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        // Set for any non-null reply; fusionInit clears it if isResult() is false.
                        isInitSuccess = true;
                        sendData(CODE_INIT_SUCCESS, data);
                    } else {
                        sendData(CODE_INIT_FAIL, "网络连接失败，请检查您的网络连接!");
                    }
                }

                @Override
                public void onError(int error) {
                    sendData(CODE_INIT_FAIL, "网络连接失败，请检查您的网络连接!");
                }
            });
        }
    }

    /**
     * Requires init() to have run. With a channel SDK it also requires a successful server init
     * reply; without one, the context alone is enough.
     */
    private boolean checkInit() {
        // Example: a channel is loaded, init has run, but the server reply is still pending, so
        // isInitSuccess is false and the call returns false.
        boolean isCheckNormal = mContext != null;
        if (isCheckNormal) {
            isCheckNormal = mChannelSdk != null ? isInitSuccess : true;
        }
        if (!isCheckNormal) {
            Logger.i("初始化失败");
        }
        return isCheckNormal;
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(final Activity activity) {
        // Fails silently for the caller; only a log line is written.
        if (!checkInit()) {
            return;
        }
        if (mChannelSdk == null) {
            DefaultSdk.getInstance().login(activity);
            return;
        }
        loginHandler();

    }

    private void loginHandler() {
        // If pre-login metadata is set, its activity runs first and is expected to call
        // channelLogin itself; without it, the channel login starts at once with no listener.
        String classname = MetaUtil.getApplicationMetaValue(EJYXApplication.getGlobalApplicationContext(), "pre_login_class_name");
        Logger.d("per login: classname=%s", classname);
        if (!TextUtils.isEmpty(classname)) {
            startPreLogin(classname);
        } else {
            channelLogin(mContext, null);
        }

    }

    private void startPreLogin(String preLoginClassName) {
        Intent intent = new Intent();
        // Resolves the class within this app's package, and the launch is made from mContext.
        intent.setClassName(mContext.getPackageName(), preLoginClassName);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PRE_LOGIN);
    }

    /**
     * Public so the pre-login screen can start the channel login with its own listener; with no
     * channel, the DefaultSdk login starts and the screen is closed at once.
     */
    public void channelLogin(Context context,PreLoginListener preLoginListener) {
        mPreLoginListener = preLoginListener;
        if (mChannelSdk == null) {
            DefaultSdk.getInstance().login((Activity) context);
            if (preLoginListener != null) {
                preLoginListener.close();
            }
        } else {
            mChannelSdk.login(context, new FusionLoginListener() {
                @Override
                public void onSuccess(String loginInfo) {
                    // The login data is handed to the handler, where fusionLogin sends it to the
                    // server.
                    sendData(CODE_LOGIN_SUCCESS, loginInfo);
                }

                @Override
                public void onFailure(String statusCode, String error) {
                    // A channel failure cancels the pre-login screen; without one, Notifier reports
                    // the login failure.
                    if (preLoginListener != null) {
                        preLoginListener.cancel();
                    } else {
                        loginFailure();
                    }
                }
            });
        }
    }

    /**
     * Closes the pre-login screen whose listener was given to the last channelLogin, if that
     * listener was not null.
     */
    public void closeLogin() {
        if (mPreLoginListener != null) {
            mPreLoginListener.close();
        }
    }

    /**
     * 退出当前账号
     */
    public void logout() {
        // Logout goes to only one target and, like login, needs checkInit to pass.
        if (!checkInit()) {
            return;
        }

        if (mChannelSdk != null) {
            mChannelSdk.logout((Activity) mContext);
        } else {
            DefaultSdk.getInstance().logout((Activity) mContext);
        }
    }

    /**
     * The channel SDK is initialised only after a successful server init. If isResult() is false,
     * init fails with the server's message.
     */
    private void fusionInit(Object result) {
        // Results that are not InitInfo are ignored, and in that case no Notifier event is sent.
        if (result instanceof InitInfo) {
            InitInfo initInfo = (InitInfo) result;
            if (initInfo.isResult()) {
                // Session, token and contact values are stored in AppConfig before channel init
                // starts.
                AppConfig.sessionId = initInfo.getSession();
                AppConfig.token = initInfo.getToken();
                AppConfig.customerServiceQq = initInfo.getQq();
                AppConfig.customerServicePhone = initInfo.getPhone();
                mChannelSdk.init(mContext, mFusionInitListener);
            } else {
                isInitSuccess = false;
                Notifier.getInstance().initFailure(initInfo.getMsg());
            }
        }
    }

    /**
     * Wraps the channel's JSON object in a one-element array, for example {"a":1} becomes
     * [{"a":1}]; if parsing fails the array stays empty and "[]" is sent.
     */
    private void fusionLogin(Object result) {
        if (result instanceof String) {
            Logger.d("fusionLogin begin: %s", result.toString());
            JSONArray array = new JSONArray();
            try {
                array.put(new JSONObject((String) result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String returnJson = array.toString();
            // Stored before the server answers, so a failed server login still leaves this value
            // for a later fusionPay.
            mChannelParams = returnJson;
            Logger.d("fusion login: returnJson=%s", returnJson);
            Logger.d("fusion login: agent=%s", AppConfig.agent);
            EjSDK.get().startFusionLogin(mContext, AppConfig.appId, AppConfig.appKey, AppConfig.agent, returnJson, new ApiRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        LoginInfo loginInfo = (LoginInfo) data;
                        Logger.d("login result: %s", loginInfo.toString());
                        // The AppConfig user fields are written before loginSuccess notifies the
                        // game, and isLogin only after it.
                        if (loginInfo.getResult()) {
                            AppConfig.time = loginInfo.getTime();
                            AppConfig.uid = loginInfo.getUid();
                            AppConfig.userInfoUrl = loginInfo.getUserInfoUrl();
                            AppConfig.userName = loginInfo.getUserName();
                            loginSuccess(loginInfo);
                            isLogin = true;
                        } else {
                            loginFailure();
                        }
                    } else {
                        loginFailure();
                    }
                }

                @Override
                public void onError(int error) {
                    loginFailure();
                }
            });
        }
    }

    /**
     * Closes the pre-login screen only on success; loginFailure leaves it open.
     */
    private void loginSuccess(Object data) {
        Notifier.getInstance().loginSuccess(data);
        if (mPreLoginListener != null) {
            mPreLoginListener.close();
        }
    }

    private void loginFailure() {
        Notifier.getInstance().loginFailure();
    }

    /**
     * 支付
     *
     * @param activity
     * @param payParams
     */
    public void fusionPay(final Activity activity, final PayParams payParams) {
        // With a channel SDK, an order is first placed on the server and then paid through the
        // route named by the reply.
        if (!checkInit()) {
            return;
        }

        if (mChannelSdk == null) {
            DefaultSdk.getInstance().pay(activity, payParams);
        } else {
            // Sends the login data from the latest channel login together with the order and role
            // fields.
            EjSDK.get().startFusionPay(activity, AppConfig.appId, AppConfig.appKey, AppConfig.agent, mChannelParams, payParams.orderId, payParams.amount, payParams.extraInfo, payParams.serverId,
                    payParams.isTest, payParams.roleName, payParams.roleLevel, payParams.roleId, new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object data) {
                            if (data instanceof PlaceOrderResult) {
                                PlaceOrderResult result = (PlaceOrderResult) data;
                                if (result.isResult()) {
                                    // Merges the server reply (payself, uid, server order id,
                                    // purl, sign, order number, access key) with the caller's
                                    // fields; the caller's orderId becomes cpBillno.
                                    FusionPayParams fusionPayParams = new FusionPayParams();
                                    fusionPayParams.setPayself(result.getPaySelf());
                                    fusionPayParams.setUid(result.getUid());
                                    fusionPayParams.setBillno(result.getOrderId());
                                    fusionPayParams.setCpBillno(payParams.orderId);
                                    fusionPayParams.setAgent(AppConfig.agent);
                                    fusionPayParams.setAmount(payParams.amount);
                                    fusionPayParams.setExtrainfo(payParams.extraInfo);
                                    fusionPayParams.setIstest(payParams.isTest);
                                    fusionPayParams.setRoleid(payParams.roleId);
                                    fusionPayParams.setRolelevel(payParams.roleLevel);
                                    fusionPayParams.setRolename(payParams.roleName);
                                    fusionPayParams.setServerid(payParams.serverId);
                                    fusionPayParams.setSubject(payParams.subject);
                                    fusionPayParams.setPurl(result.getPurl());
                                    fusionPayParams.setOrderSign(result.getOrderSign());
                                    fusionPayParams.setOrderNumber(result.getOrderNumber());
                                    fusionPayParams.setAccessKey(result.getAccessKey());
                                    //0 渠道支付  1  自有支付
                                    // Read by the payself "1" branch: this reply's own payment.
                                    mPayParams = payParams;
                                    sendData(CODE_FUSION_PAY_SUCCESS, fusionPayParams);
                                } else {
                                    // A rejected order shows the server's message as a toast
                                    // through CODE_FUSION_PAY_FAIL.
                                    sendData(CODE_FUSION_PAY_FAIL, result.getMsg());
                                }
                            } else {
                                sendData(CODE_FUSION_PAY_FAIL, "网络连接失败，请检查您的网络连接!");
                            }
                        }

                        @Override
                        public void onError(int error) {
                            sendData(CODE_FUSION_PAY_FAIL, "网络连接失败，请检查您的网络连接!");
                        }
                    });
        }
    }

    /**
     * 上传角色信息
     *
     * @param context
     * @param roleId
     * @param roleName
     * @param level
     * @param serverId
     * @param serverName
     * @param vipLevel
     * @param rolePower
     * @param partyId
     * @param partyRoleId
     * @param partyName
     * @param gender
     */
    public void uploadRoleInfo(Context context,
                               String roleId, String roleName, String level, String serverId,
                               String serverName, String vipLevel, String rolePower, String partyId,
                               String partyRoleId, String partyName, String gender) {

        if (!checkInit()) {
            return;
        }

        if (mChannelSdk == null) {
            // Both targets take the arguments in a different order from this method's parameters:
            // serverId and serverName come before level, and partyName comes before vipLevel.
            DefaultSdk.getInstance().uploadRoleInfo(
                    context, roleId, roleName, serverId, serverName,
                    level, partyName, vipLevel, rolePower,
                    partyId, partyRoleId, gender);

        } else {
            mChannelSdk.uploadRoleInfo(
                    context, roleId, roleName, serverId, serverName,
                    level, partyName, vipLevel, rolePower,
                    partyId, partyRoleId, gender);
        }
    }

    /**
     * 退出游戏，不支持的渠道调用默认弹框
     *
     * @param activity
     */
    public void exit(Activity activity) {
        // Does not call checkInit; FusionExitCallback decides whether the default dialog still
        // runs after the channel's exit.
        if (mChannelSdk == null) {
            defaultExit(activity);
        } else {
            mChannelSdk.exit(activity, new FusionExitCallback(this, activity));
        }
    }

    /**
     * Package-private so FusionExitCallback can call it; isLogin goes to the dialog with it.
     */
    final void defaultExit(Activity activity) {
        DefaultSdk.getInstance().exit(activity, isLogin, new ExitListener() {
            @Override
            public void ExitSuccess(String info) {
                Notifier.getInstance().exitSuccess();
            }

            @Override
            public void fail(String info) {
                // DefaultSdk 以 fail("exit cancel") 报告“继续游戏”
                if ("exit cancel".equals(info)) {
                    Notifier.getInstance().exitCancel();
                } else {
                    Notifier.getInstance().exitFailure(info);
                }
            }
        });

    }

    /**
     * 判断是否支持切换账号
     */
    public boolean isSupportSwitchAccount() {

        // The answer comes from whichever SDK is active.
        if (mChannelSdk != null) {
            return mChannelSdk.isSupportSwitchAccount();
        } else {
            return DefaultSdk.getInstance().isSupportSwitchAccount();
        }
    }

    /**
     * activity周期方法转发 from activity life
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        // Each lifecycle call goes to exactly one target, never to both.
        if (mChannelSdk != null) {
            mChannelSdk.onCreate(activity);
        } else {
            DefaultSdk.getInstance().onCreate(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (mChannelSdk != null) {
            mChannelSdk.onRestart(activity);
        } else {
            DefaultSdk.getInstance().onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mChannelSdk != null) {
            mChannelSdk.onResume(activity);
        } else {
            DefaultSdk.getInstance().onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mChannelSdk != null) {
            mChannelSdk.onPause(activity);
        } else {
            DefaultSdk.getInstance().onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mChannelSdk != null) {
            mChannelSdk.onStop(activity);
        } else {
            DefaultSdk.getInstance().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (mChannelSdk != null) {
            mChannelSdk.onDestroy(activity);
        } else {
            DefaultSdk.getInstance().onDestroy(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mChannelSdk != null) {
            mChannelSdk.onNewIntent(intent);
        } else {
            DefaultSdk.getInstance().onNewIntent(intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This class reads no request code itself, REQUEST_CODE_PRE_LOGIN included; the active SDK
        // gets every result.
        if (mChannelSdk != null) {
            mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            DefaultSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

}
