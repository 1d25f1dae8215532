/*
 * Screen that takes an SMS verification code for a phone number passed in its arguments and
 * registers that number with it. A 60-second countdown view starts as soon as data is loaded. Its
 * start and end callbacks, and every reply from CommonHttpRequest, become what codes handed to
 * VerifyCodeHandler, whose VerifyCodeCallback updates the view, shows toasts or navigates. Tapping
 * the countdown view restarts it and asks for a new code, and finishing input in VerifyCodeView
 * submits registration. A code request that fails with code "1" switches to account login with the
 * same number, and a successful registration opens the web view and closes the activity.
 */
package com.galrelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.galrelor.common.Notifier;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.CodeMsg;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.RemainingTimeTextView;
import com.galrelor.widget.VerifyCodeView;

/**
 * Implements three listeners so the countdown view, its click and the code input all report back
 * here; each UI change is then routed through mHandler.
 */
public class EjPhoneVerifyCodeFragment extends EjBaseFragment implements View.OnClickListener, RemainingTimeTextView.TimingListener, VerifyCodeView.InputListener {

    // 发送手机号
    public static final String KEY_PHONE_NUM = "key_phone_num";
    // 倒计时时长，单位 秒
    private static final int REMAINING_TIME = 60;
    // 发送手机号
    private TextView mSendPhoneNumTv;
    // 倒计时
    private RemainingTimeTextView mRemainingTimeTv;
    // 验证码输入框
    private VerifyCodeView mVerifyCodeView;
    // 发送手机号
    private String mPhoneNum;

    /**
     * Assigned in initEvent. Every network and timing callback posts to it, so it must exist
     * before initData starts the countdown.
     */
    private VerifyCodeHandler mHandler;

    // 获取验证码成功
    private static final int HANDLER_VERIFY_CODE_SUCCESS = 1;
    // 获取验证码失败
    private static final int HANDLER_VERIFY_CODE_FAILURE = 2;
    // 账号注册成功
    private static final int HANDLER_REGISTER_SUCCESS = 3;
    // 账号注册失败
    private static final int HANDLER_REGISTER_FAILURE = 4;
    // 跳转到账号登录界面
    private static final int HANDLER_TO_ACCOUNT_LOGIN = 5;
    // 开始计时
    private static final int HANDLER_TIMING_START = 6;
    // 结束计时
    private static final int HANDLER_TIMING_END = 7;

    /**
     * The number travels in the arguments bundle under KEY_PHONE_NUM, so it is read back in
     * initData rather than set on a field here.
     */
    public static Fragment newInstance(String phoneNum) {
        EjPhoneVerifyCodeFragment fragment = new EjPhoneVerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Layout and view ids are looked up by name through ResIdUtil rather than through
        // generated R constants.
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_phone_verify_code");
    }

    @Override
    protected void initView(View rootView) {
        TextView msgTv  = (TextView) rootView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_phone_verify_code_msg_tv"));
        mSendPhoneNumTv = (TextView) rootView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_phone_verify_code_send_phone_num_tv"));
        mRemainingTimeTv = (RemainingTimeTextView) rootView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_phone_verify_code_remaining_time_tv"));
        mVerifyCodeView = (VerifyCodeView) rootView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_phone_verify_code_vcv"));

        // Fake bold makes the paint draw the heading in bold without a bold typeface.
        msgTv.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void initEvent() {
        mRemainingTimeTv.setTimingListener(this);
        mRemainingTimeTv.setOnClickListener(this);
        mVerifyCodeView.setInputListener(this);

        // VerifyCodeHandler uses Handler's no-argument constructor, so its messages run on the
        // looper of the thread that calls initEvent; every callback below touches views or shows
        // toasts and expects that thread to be the main one.
        mHandler = new VerifyCodeHandler(new VerifyCodeCallback() {
            @Override
            public void onVerifyCodeSuccess(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onVerifyCodeFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onToAccountLogin() {
                ToastUtil.showToast(getActivity(), getString(ResIdUtil.getStringId(getActivity(), "ej_phone_num_registered")));
                // mPhoneNum is handed on so the login screen starts with the same number.
                replaceFragment(EjAccountLoginFragment.newInstance(mPhoneNum));
            }

            @Override
            public void onRegisterSuccess(LoginInfo loginInfo) {
                // The valid value from the login result goes to the web view before the activity
                // is closed.
                startWebView(loginInfo.getValid());
                ToastUtil.showToast(getActivity(), "登录成功");
                finishActivity();
            }

            @Override
            public void onRegisterFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onTimingStart() {
                // While counting, the view gets a gray background and gray text; onTimingEnd below
                // removes the background and switches to red resend text.
                mRemainingTimeTv.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_shape_phone_verify_code_remaining_time_background")));
                mRemainingTimeTv.setTextColor(ContextCompat.getColor(getActivity(), ResIdUtil.getColorId(getActivity(), "ej_font_gray")));
            }

            @Override
            public void onTimingEnd() {
                mRemainingTimeTv.setBackgroundDrawable(null);
                mRemainingTimeTv.setTextColor(ContextCompat.getColor(getActivity(), ResIdUtil.getColorId(getActivity(), "ej_font_red")));
                mRemainingTimeTv.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_phone_verify_code_resend")));
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhoneNum = bundle.getString(KEY_PHONE_NUM);
        }
        // The format argument puts the number into the resource text; with no arguments bundle
        // mPhoneNum is null and is formatted as such.
        mSendPhoneNumTv.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_phone_verify_code_send_phone_num"), mPhoneNum));
        // The countdown starts here without a code request; a request is made only by
        // startVerifyCode when the countdown view is tapped.
        mRemainingTimeTv.startRemainingTime(REMAINING_TIME);
    }

    private void startVerifyCode() {
        // The countdown restarts before the request goes out, so the timer shows while the reply
        // is pending and also if it fails.
        mRemainingTimeTv.startRemainingTime(REMAINING_TIME);
        getVerifyCode();
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click; initEvent registers this listener only on the
        // countdown view.
        if (v.getId() == ResIdUtil.getViewId(getActivity(), "ej_phone_verify_code_remaining_time_tv")) {
            startVerifyCode();
        }
    }

    @Override
    public void onTimingStart() {
        // The countdown view can still report after the fragment is detached; the handler
        // callbacks need getActivity() for resources, so nothing is posted then.
        if (getActivity() == null){
            return;
        }
        sendMessage(HANDLER_TIMING_START, null, mHandler);
    }

    @Override
    public void onTimingEnd() {
        if (getActivity() == null){
            return;
        }
        sendMessage(HANDLER_TIMING_END, null, mHandler);
    }

    @Override
    public void onInputFinish(String code) {
        // Each completed entry in VerifyCodeView sends one registration request with the typed
        // code.
        register(code);
    }

    private interface VerifyCodeCallback {

        void onVerifyCodeSuccess(String msg);

        void onVerifyCodeFailure(String msg);

        void onToAccountLogin();

        void onRegisterSuccess(LoginInfo loginInfo);

        void onRegisterFailure(String msg);

        void onTimingStart();

        void onTimingEnd();
    }

    private static class VerifyCodeHandler extends Handler {

        private VerifyCodeCallback mCallback;

        public VerifyCodeHandler(@NonNull VerifyCodeCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the type its sender put there: String for verify-code
            // success and both failure codes, LoginInfo for register success. The account-login
            // message carries the number, but the callback ignores it and reads mPhoneNum.
            switch (msg.what) {
                case HANDLER_VERIFY_CODE_SUCCESS:
                    mCallback.onVerifyCodeSuccess((String) msg.obj);
                    break;
                case HANDLER_VERIFY_CODE_FAILURE:
                    mCallback.onVerifyCodeFailure((String) msg.obj);
                    break;
                case HANDLER_TO_ACCOUNT_LOGIN:

                    mCallback.onToAccountLogin();
                    break;
                case HANDLER_REGISTER_SUCCESS:
                    mCallback.onRegisterSuccess((LoginInfo) msg.obj);
                    break;
                case HANDLER_REGISTER_FAILURE:
                    mCallback.onRegisterFailure((String) msg.obj);
                    break;
                case HANDLER_TIMING_START:
                    mCallback.onTimingStart();
                    break;
                case HANDLER_TIMING_END:
                    mCallback.onTimingEnd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVerifyCode() {
        CommonHttpRequest.getDefault().getVerifyCode(getActivity(), mPhoneNum, new HttpRequestListener() {
            @Override
            public void onSuccess(Object msg) {
                // A success payload that is not a CodeMsg is dropped with no message.
                if (msg instanceof CodeMsg) {
                    CodeMsg codeMsg = (CodeMsg) msg;
                    sendMessage(HANDLER_VERIFY_CODE_SUCCESS, codeMsg.getMsg(), mHandler);
                }
            }

            @Override
            public void onFailure(Object msg) {
                if (msg instanceof CodeMsg) {
                    CodeMsg codeMsg = (CodeMsg) msg;
                    // Code "1" is the one failure that leads to account login instead of a toast;
                    // onToAccountLogin shows the number-registered text and replaces this screen.
                    if ("1".equals(codeMsg.getCode())) {
                        sendMessage(HANDLER_TO_ACCOUNT_LOGIN, mPhoneNum, mHandler);
                    } else {
                        sendMessage(HANDLER_VERIFY_CODE_FAILURE, codeMsg.getMsg(), mHandler);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport errors ignore errorCode and show only errorMsg.
                sendMessage(HANDLER_VERIFY_CODE_FAILURE, errorMsg, mHandler);
            }
        });
    }

    public void register(String verifyCode) {
        CommonHttpRequest.getDefault().phoneRegister(getActivity(), mPhoneNum, verifyCode, new HttpRequestListener() {
            @Override
            public void onSuccess(Object loginInfo) {
                // Notifier gets the raw result first; the handler then casts the same object to
                // LoginInfo, so this listener must deliver that type.
                Notifier.getInstance().loginSuccess(loginInfo);
                sendMessage(HANDLER_REGISTER_SUCCESS, loginInfo, mHandler);
            }

            @Override
            public void onFailure(Object msg) {
                // The handler casts this failure object to String, so the listener is expected to
                // pass a message string.
                sendMessage(HANDLER_REGISTER_FAILURE, msg, mHandler);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors reuse the verify-code failure code, which ends in the same toast as a
                // registration failure.
                sendMessage(HANDLER_VERIFY_CODE_FAILURE, errorMsg, mHandler);
            }
        });
    }
}
