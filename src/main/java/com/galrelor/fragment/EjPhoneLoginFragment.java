/*
 * Runs the phone-number login screen. The next button asks the server for a verification code, the
 * quick-play row fetches a visitor account and logs in with it, and the account row pushes the
 * account login screen. Each network callback turns its outcome into a message code and payload
 * for PhoneLoginHandler. Its handleMessage forwards them to the PhoneLoginCallback built in
 * initEvent, where the toasts and screen changes happen. mHandler is created in initEvent, the
 * same method that wires the buttons. A successful login also notifies Notifier before the handler
 * runs.
 */
package com.galrelor.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.common.Notifier;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.CodeMsg;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.MultiDrawableEditText;

public class EjPhoneLoginFragment extends EjBaseFragment {
    /**
     * Message codes for PhoneLoginHandler. The handler reads the payload as a String for every
     * code except HANDLER_LOGIN_SUCCESS, which carries a LoginInfo.
     */
    private static final int HANDLER_VERIFY_CODE_SUCCESS = 0;
    private static final int HANDLER_VERIFY_CODE_FAILURE = 1;
    private static final int HANDLER_TO_PASSWORD_LOGIN = 2;
    private static final int HANDLER_GET_VISITOR_ACCOUNT_FAILURE = 3;
    private static final int HANDLER_LOGIN_SUCCESS = 4;
    private static final int HANDLER_LOGIN_FAILURE = 5;
    private Button mNextBtn;
    private MultiDrawableEditText mPhoneNumEt;
    private ViewGroup mSpeedinessGameLayout, mAccountLoginLayout;
    private TextView mSpeedinessGameTv, mAccountLoginTv;

    private PhoneLoginHandler mHandler;

    public static Fragment newInstance() {
        return new EjPhoneLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_login_phone");
    }

    @Override
    protected void initView(View view) {
        mPhoneNumEt = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_num_et"));
        mNextBtn = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_next_btn"));
        mSpeedinessGameLayout = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_speediness_game_rl"));
        mAccountLoginLayout = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_account_login_rl"));
        mSpeedinessGameTv = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_speediness_game_tv"));
        mAccountLoginTv = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_account_login_tv"));
        Drawable speedinessDrawable = ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_speediness_game"));
        // setCompoundDrawables draws nothing without bounds, so each icon is first sized to a
        // square of the dp_25 dimension.
        speedinessDrawable.setBounds(0, 0, getActivity().getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getActivity(), "dp_25")), getActivity().getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getActivity(), "dp_25")));
        mSpeedinessGameTv.setCompoundDrawables(speedinessDrawable, null, null, null);
        Drawable accountDrawable = ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_account_login"));
        accountDrawable.setBounds(0, 0, getActivity().getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getActivity(), "dp_25")), getActivity().getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getActivity(), "dp_25")));
        mAccountLoginTv.setCompoundDrawables(accountDrawable, null, null, null);
        mPhoneNumEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        mPhoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNextBtn.setOnClickListener(view -> {
            // The number is kept in mPhoneNum because the verify-code success callback needs it
            // later to open the code entry screen. Each tap overwrites it.
            mPhoneNum = mPhoneNumEt.getText().toString();
            getVerifyCode(mPhoneNum);
        });
        mSpeedinessGameLayout.setOnClickListener(view -> visitor());
        mAccountLoginLayout.setOnClickListener(view -> addFragment(EjAccountLoginFragment.newInstance()));
        // Built with the no-argument Handler constructor, so messages are delivered on the looper
        // of the thread running initEvent. The callback methods below therefore run there rather
        // than inside the request listeners.
        mHandler = new PhoneLoginHandler(new PhoneLoginCallback() {
            @Override
            public void onVerifyCodeSuccess(String msg) {
                ToastUtil.showToast(getActivity(), msg);
                // Passes mPhoneNum, which holds the number from the most recent tap.
                addFragment(EjPhoneVerifyCodeFragment.newInstance(mPhoneNum));
            }

            @Override
            public void onVerifyCodeFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onToPasswordLogin(String phoneNum) {
                addFragment(EjPhoneLoginPwdFragment.newInstance(phoneNum));
            }

            @Override
            public void onGetVisitorAccountFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ToastUtil.showToast(getActivity(), "登录成功");
                // Opens the web view with the login result's valid value, then finishes the host
                // activity, which ends this login screen.
                startWebView(loginInfo.getValid());
                finishActivity();
            }

            @Override
            public void onLoginFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * Written on each next-button tap and read when a verification code has been sent.
     */
    private String mPhoneNum;

    /**
     * Requests a code for phoneNum. The success and failure paths act only on CodeMsg payloads, so
     * any other object is ignored. A failure with code "1" sends the number to the password login
     * screen. Other failure codes and transport errors show their message.
     */
    private void getVerifyCode(final String phoneNum) {
        CommonHttpRequest.getDefault().getVerifyCode(getActivity(), phoneNum, new HttpRequestListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof CodeMsg) {
                    CodeMsg codeMsg = (CodeMsg) object;
                    sendMessage(HANDLER_VERIFY_CODE_SUCCESS, codeMsg.getMsg(), mHandler);
                }
            }

            @Override
            public void onFailure(Object object) {
                if (object instanceof CodeMsg) {
                    CodeMsg codeMsg = (CodeMsg) object;
                    if ("1".equals(codeMsg.getCode())) {
                        sendMessage(HANDLER_TO_PASSWORD_LOGIN, phoneNum, mHandler);
                    } else {
                        sendMessage(HANDLER_VERIFY_CODE_FAILURE, codeMsg.getMsg(), mHandler);
                    }
                }
            }

            @Override
            public void onError(int errorNo, String err) {
                sendMessage(HANDLER_VERIFY_CODE_FAILURE, err, mHandler);
            }
        });
    }

    /**
     * Fetches a visitor account and, on success, logs in straight away with its user name and
     * password. A quick start therefore ends in the same login handling as any other login.
     */
    private void visitor() {
        CommonHttpRequest.getDefault().visitor(getActivity(), new HttpRequestListener() {
            @Override
            public void onSuccess(Object object) {
                LoginInfo loginInfo = (LoginInfo) object;
                login(loginInfo.getUserName(), loginInfo.getPwd());
            }

            @Override
            public void onFailure(Object object) {
                sendMessage(HANDLER_GET_VISITOR_ACCOUNT_FAILURE, object, mHandler);
            }

            @Override
            public void onError(int errorNo, String err) {
                sendMessage(HANDLER_GET_VISITOR_ACCOUNT_FAILURE, err, mHandler);
            }
        });
    }

    /**
     * Shared login step for the visitor flow. Notifier receives the raw result of a successful
     * login before the handler routes it to onLoginSuccess.
     */
    private void login(String username, String password) {
        CommonHttpRequest.getDefault().login(getActivity(), username, password, new HttpRequestListener() {
            @Override
            public void onSuccess(Object object) {
                Notifier.getInstance().loginSuccess(object);
                sendMessage(HANDLER_LOGIN_SUCCESS, object, mHandler);
            }

            @Override
            public void onFailure(Object object) {
                sendMessage(HANDLER_LOGIN_FAILURE, object, mHandler);
            }

            @Override
            public void onError(int errorNo, String err) {
                sendMessage(HANDLER_LOGIN_FAILURE, err, mHandler);
            }
        });
    }

    /**
     * Screen-side actions for each message code, implemented in initEvent and called only from
     * handleMessage.
     */
    private interface PhoneLoginCallback {
        void onVerifyCodeSuccess(String msg);

        void onVerifyCodeFailure(String msg);

        void onToPasswordLogin(String phoneNum);

        void onGetVisitorAccountFailure(String msg);

        void onLoginSuccess(LoginInfo loginInfo);

        void onLoginFailure(String msg);
    }

    /**
     * Static, so it keeps no implicit reference to the fragment and reaches it only through the
     * callback it is given.
     */
    private static class PhoneLoginHandler extends Handler {
        private PhoneLoginCallback mCallback;

        public PhoneLoginHandler(@NonNull PhoneLoginCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            // Casts message.obj to the type expected for each code. A code with no case is
            // dropped.
            switch (message.what) {
                case HANDLER_VERIFY_CODE_SUCCESS:
                    mCallback.onVerifyCodeSuccess((String) message.obj);
                    break;
                case HANDLER_VERIFY_CODE_FAILURE:
                    mCallback.onVerifyCodeFailure((String) message.obj);
                    break;
                case HANDLER_TO_PASSWORD_LOGIN:
                    mCallback.onToPasswordLogin((String) message.obj);
                    break;
                case HANDLER_GET_VISITOR_ACCOUNT_FAILURE:
                    mCallback.onGetVisitorAccountFailure((String) message.obj);
                    break;
                case HANDLER_LOGIN_SUCCESS:
                    mCallback.onLoginSuccess((LoginInfo) message.obj);
                    break;
                case HANDLER_LOGIN_FAILURE:
                    mCallback.onLoginFailure((String) message.obj);
                    break;
            }
        }
    }
}
