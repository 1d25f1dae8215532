/*
 * Lets a user register with a phone number and an SMS code through EjSDK, then stores the session
 * and closes the activity. SDK listeners turn each reply into a what code posted to
 * RegisterHandler. Its RegisterHandlerCallback, built in onCreate, updates the code button, shows
 * messages or finishes login; the views it touches are looked up later, in onActivityCreated. A
 * successful code request starts a worker thread that loops on countdownRunning, a flag written on
 * the main thread by the click handler, the last countdown tick, the back button and onDestroy.
 * Successful registration copies the server's tokens and URLs into AppConfig and saves the account
 * before message 4 opens the web view.
 */
package com.galrelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.model.CodeMsg;
import com.galrelor.model.LoginInfo;
import com.galrelor.sdk.EjSDK;
import com.galrelor.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Phone and SMS code registration. The resend countdown runs on a worker thread that posts what 19
 * to mHandler until countdownRunning turns false.
 */
public class EjyxPhoneRegisterFragment extends EjyxBaseFragment implements View.OnClickListener {
    private ImageView mIvback;
    private EditText mEtphone;
    /**
     * Last trimmed number from the phone field, set on each code or register tap.
     */
    private String phone;
    private EditText mEtcode;
    private Button mBtcode;
    /**
     * Set on the register tap and read later inside getRegister's success listener, so it must be
     * assigned before getRegister is called.
     */
    private String smsCode;
    private Button mBtregister;
    private RegisterHandler mHandler;
    private boolean countdownRunning = true;
    /**
     * Number of countdown ticks handled so far. The label shows 60 - countdownTicks.
     */
    private int countdownTicks=0;
    private RegisterHandlerCallback mHandlerCallback;
    /**
     * One runnable instance is reused; each accepted code request starts a new Thread around it.
     */
    private CodeButtonRunnable mRunnable;
    /**
     * Kept as a field because CodeButtonRunnable holds it only weakly; without this strong
     * reference the runnable could find it collected and do nothing.
     */
    private CodeButtonCallback mRunnableCallback;
    private LinearLayout mLtermsofservice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists; its methods use mBtcode, which is set only once initView
        // has run in onActivityCreated.
        mHandlerCallback = new RegisterHandlerCallback() {
            @Override
            public void onCodeSuccess(CodeMsg msg) {
                // The button stays disabled until the countdown finishes. The thread is started
                // only after the server accepts the request, and only when no countdown runs yet
                // (a second tap before the first reply brings a second reply).
                if (mBtcode.isClickable()) {
                    mBtcode.setClickable(false);
                    // The label reads 60 at once, and the first tick from the new thread shows 60
                    // again with countdownTicks at 0 before counting down.
                    mBtcode.setText("发送60秒");
                    countdownTicks=0;
                    new Thread(mRunnable).start();
                }
                // The server's message is shown even when a countdown is already running and no
                // new thread starts.
                showMsg(msg.getMsg());
            }

            @Override
            public void onFlagFailure(String result) {
                // Every failure path of both requests ends here with a ready-made text.
                showMsg(result);
            }

            @Override
            public void onCodeButton() {
                // Worked example: countdownTicks=0 shows 60 and countdownTicks=59 shows 1. At
                // countdownTicks=60 the button is re-enabled.
                // onCodeSuccess sets countdownTicks back to 0, so every countdown begins with 60.
                if ((60-countdownTicks)==0) {
                    mBtcode.setClickable(true);
                    // Clearing the flag makes the worker leave its loop after its current sleep,
                    // and the button accepts a new request again.
                    countdownRunning=false;
                    mBtcode.setText("获取验证码");
                    countdownTicks=0;
                } else {
                    mBtcode.setText("发送"+(60-countdownTicks)+"秒");
                }
                // This runs in both branches, so the finishing tick leaves countdownTicks at 1;
                // the reset in onCodeSuccess is what makes the next run start at 60.
                countdownTicks++;
            }

            @Override
            public void onRegisterSuccess(LoginInfo msg) {
                // The SD save runs before the detached check, so it happens even when the screen
                // is gone.
                EJYXApi.saveUserToSd(getActivity());
                // 界面已离开（fragment 已分离）时不再打开网页或关闭 activity
                if (getActivity() == null) {
                    return;
                }
                // The valid value from the login result is handed to turnToIntent before the
                // activity is finished.
                turnToIntent(msg.getValid());
                showMsg("登录成功");
                getActivity().finish();
            }
        };
        // RegisterHandler uses Handler's no-argument constructor inside onCreate, which runs on
        // the main thread, so every handleMessage call and the callback above run there.
        mHandler = new RegisterHandler(mHandlerCallback);
        mRunnableCallback = new CodeButtonCallback() {
            @Override
            public void onUpdateState() {
                // The loop runs off the main thread. It ticks every 900 ms, so 60 ticks take about
                // 54 s. An interrupt only prints a trace; only countdownRunning ends the loop.
                while (countdownRunning) {
                    // This thread only posts ticks; the counting and label updates happen in
                    // onCodeButton on the main thread.
                    mHandler.sendEmptyMessage(19);
                    try {
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mRunnable = new CodeButtonRunnable(mRunnableCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and ids are resolved by name through AppConfig.resourceId.
        return inflater.inflate(AppConfig.resourceId(getActivity(), "ejphoneregister", "layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() returns the layout only after onCreateView
        // has returned it.
        initView();
    }

    private void initView() {
        mIvback = (ImageView) getView().findViewById(AppConfig.resourceId(getActivity(), "sy_ivback", "id"));
        mIvback.setOnClickListener(this);
        mEtphone = (EditText) getView().findViewById(AppConfig.resourceId(getActivity(), "sy_edit_phone", "id"));
        mEtcode = (EditText) getView().findViewById(AppConfig.resourceId(getActivity(), "sy_edit_code", "id"));
        mBtcode = (Button) getView().findViewById(AppConfig.resourceId(getActivity(), "sy_btcode", "id"));
        mBtcode.setOnClickListener(this);
        mBtregister = (Button) getView().findViewById(AppConfig.resourceId(getActivity(), "sy_phoneregister", "id"));
        mBtregister.setOnClickListener(this);

        mLtermsofservice = (LinearLayout) getView().findViewById(AppConfig.resourceId(getActivity(), "termsofservice", "id"));
        mLtermsofservice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppConfig.resourceId(getActivity(), "sy_ivback", "id")) {
            // 返回
            countdownRunning=false;
            getActivity().onBackPressed();
        } else if (id == AppConfig.resourceId(getActivity(), "sy_btcode", "id")) {
            // 获取验证码
            phone = mEtphone.getText().toString().trim();
            // An empty number only shows a prompt; no request is sent and countdownRunning keeps
            // its value.
            if (TextUtils.isEmpty(phone)) {
                showMsg("请输入手机号");
            } else {
                getCode(phone);
                // countdownRunning is set before the async reply can reach the main thread. This
                // matters because onCodeSuccess starts the thread that loops on it.
                countdownRunning=true;
            }
        } else if (id == AppConfig.resourceId(getActivity(), "sy_phoneregister", "id")) {
            // 提交验证码
            phone = mEtphone.getText().toString().trim();
            smsCode = mEtcode.getText().toString().trim();
            // Only the code is checked for emptiness here; the phone value is passed on whatever
            // it holds.
            if (TextUtils.isEmpty(smsCode)) {
                showMsg("请输入验证码");
            } else {
                // Password and visitor are sent as empty strings, so registration rests on the
                // phone number and the code alone.
                getRegister(phone, "", smsCode, "");
            }
        }else if(id == AppConfig.resourceId(getActivity(), "termsofservice", "id")){
            Intent intent = new Intent();
            // NEW_TASK with SINGLE_TOP starts the web view in a new task and reuses it if it is
            // already on top; the terms URL comes from AppConfig.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("extra_url", AppConfig.TERMSOFSERVICEURL);
            intent.setClass(getActivity(), EjWebViewActivity.class);
            startActivity(intent);
        }
    }

    public void getCode(String mobile) {
        // The listener only posts code 3 or 20 to mHandler and leaves all UI work to
        // RegisterHandler; the "1" argument is passed to the SDK unchanged.
        EjSDK.get().startRequestSMS(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()),
                mobile, "1", new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A null reply shows the same network-failure text as onError.
                        if (null != obj) {
                            CodeMsg result = (CodeMsg) obj;
                            // Only a true result starts the countdown, through code 3; otherwise
                            // the server's own message is shown.
                            if (result.getResult()) {
                                sendData(3, obj, mHandler);
                            } else {
                                sendData(20, result.getMsg(), mHandler);
                            }
                        } else {
                            sendData(20, "网络连接失败，请检查您的网络连接!", mHandler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        // The status code is dropped here, unlike getRegister's onError, which
                        // appends it to the text.
                        sendData(20, "网络连接失败，请检查您的网络连接!", mHandler);
                    }
                });

    }

    /**
     * Message codes: 3 carries a CodeMsg, 4 a LoginInfo, 19 is a countdown tick, 20 a String
     * message. The weak reference stays valid because mHandlerCallback holds the callback.
     */
    private static class RegisterHandler extends Handler {

        private WeakReference<RegisterHandlerCallback> mCallback;

        private RegisterHandler(@NonNull RegisterHandlerCallback callback) {
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the callback has been collected, the message is dropped; the base
            // Handler.handleMessage called afterwards does nothing.
            if (mCallback.get() != null) {
                switch (msg.what) {
                    case 3:
                        // Code 3 keeps the whole CodeMsg so onCodeSuccess can read its message
                        // text.
                        mCallback.get().onCodeSuccess((CodeMsg) msg.obj);
                        break;
                    case 4:
                        mCallback.get().onRegisterSuccess((LoginInfo) msg.obj);
                        break;
                    case 19:
                        mCallback.get().onCodeButton();

                        break;
                    case 20:
                        mCallback.get().onFlagFailure((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    private interface RegisterHandlerCallback {

        void onCodeSuccess(CodeMsg msg);

        void onFlagFailure(String result);

        void onCodeButton();

        void onRegisterSuccess(LoginInfo msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker sees the false flag after its current 900 ms sleep and ends its loop.
        countdownRunning=false;
    }

    private static class CodeButtonRunnable implements Runnable {

        private WeakReference<CodeButtonCallback> mCallback;

        private CodeButtonRunnable(@NonNull CodeButtonCallback callback) {
            // Held weakly, so run does nothing if the callback has been collected; the fragment's
            // mRunnableCallback field keeps it alive.
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            // This blocks the worker thread until countdownRunning becomes false.
            if (mCallback.get() != null) {
                mCallback.get().onUpdateState();
            }
        }
    }

    private interface CodeButtonCallback {

        void onUpdateState();

    }

    /**
     * 获取注册
     */

    public void getRegister(final String username, String password, final String verifycode, String visitor) {
        // On success the listener works in order: session fields into AppConfig, preferences,
        // login info, saved account, then message 4. All of these finish before the handler opens
        // the web view.
        EjSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()),
                username, password, verifycode, visitor, new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {

                            LoginInfo result = (LoginInfo) obj;
                            if (result.getResult()) {
                                // These AppConfig fields are static, so every later reader sees
                                // this login's token, time, uid and URLs.
                                AppConfig.gametoken = result.getGameToken();
                                AppConfig.time = result.getTime();
                                AppConfig.uid = result.getUid();
                                AppConfig.userName = username;
                                AppConfig.userInfoUrl = result.getUserInfoUrl();
                                AppConfig.ORDERURL = result.getOrderUrl();
                                AppConfig.giftBagUrl = result.getGiftBagUrl();
                                AppConfig.customerServiceUrl = result.getGsUrl();
                                AppConfig.recommendUrl = result.getRecommendUrl();
                                Utils.saveSeferencegameuser(getActivity(), result);
                                // sessionId is read from AppConfig as it already stands; this
                                // response does not set it.
                                wrapaLoginInfo("success", result.getMsg(), username, result.getUid(), result.getTime(),
                                        result.getGameToken(), AppConfig.sessionId);
                                // The value saved beside the username is smsCode, the SMS code the
                                // user typed in.
                                mSeference.saveAccount(username, smsCode,
                                        result.getUid());
                                AppConfig.saveMap(username,
                                        smsCode,
                                        result.getUid());
                                // The whole LoginInfo goes to onRegisterSuccess, which reads
                                // getValid from it.
                                sendData(4, obj, mHandler);

                            } else {
                                // A false result shows the server's message and changes none of
                                // the stored state.
                                sendData(20, result.getMsg(), mHandler);
                            }
                        } else {

                            sendData(20, "网络连接失败，请检查您的网络连接!", mHandler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        // The status code goes straight after the network message, so a status of
                        // 500 shows the text ending in 500.
                        sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, mHandler);
                    }
                });

    }

}
