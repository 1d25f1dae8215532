/*
 * Account-and-password login screen. newInstance(phoneNum) puts a number into the arguments, and
 * initData copies it into the account field. The login button trims both fields, rejects empty
 * ones and calls CommonHttpRequest.login. The listener tells Notifier on success and posts each
 * outcome through sendMessage to AccountLoginHandler. That handler runs the callback: it toasts,
 * opens the getValid URL in a web view and finishes the activity, or on failure shows the message.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.common.Notifier;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.MultiDrawableEditText;

/**
 * 账号登录页面
 */

public class EjAccountLoginFragment extends EjBaseFragment {

    private static final String KEY_PHONE_NUM = "key_phone_num";
    /**
     * Values for msg.what; the handler casts msg.obj to LoginInfo for success and to String for
     * failure.
     */
    private static final int HANDLER_LOGIN_SUCCESS = 0;
    private static final int HANDLER_LOGIN_FAILURE = 1;

    private TextView mRegisterTv, mForgetPassword;
    private Button mLoginBtn;
    private MultiDrawableEditText mAccountEt, mPasswordEt;

    private AccountLoginHandler mHandler;

    public static Fragment newInstance() {
        return new EjAccountLoginFragment();
    }

    /**
     * The phone number travels in the arguments so that it is still there when the fragment is
     * recreated; initData reads it back.
     */
    public static Fragment newInstance(String phoneNum) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUM, phoneNum);
        Fragment fragment = new EjAccountLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_login_account");
    }

    @Override
    protected void initView(View contentView) {
        mAccountEt = (MultiDrawableEditText) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_account_et"));
        mPasswordEt = (MultiDrawableEditText) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_account_password_et"));
        mLoginBtn = (Button) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_account_login_btn"));
        mRegisterTv = (TextView) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_account_register_tv"));
        mForgetPassword = (TextView) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_account_forget_password_tv"));

        // The account field gets only a clear control, while the password field gets a password
        // toggle as well.
        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);

    }

    @Override
    protected void initEvent() {

        mRegisterTv.setOnClickListener(v -> addFragment(new EjAccountRegisterFragment()));
        // Trimming turns whitespace-only input into "", which login then rejects as empty.
        mLoginBtn.setOnClickListener(v -> login(mAccountEt.getText().toString().trim(), mPasswordEt.getText().toString().trim()));
        // forgetPwUrl is set only by AppConfig.setInitConfig, so it is null if init has not run.
        mForgetPassword.setOnClickListener(v -> startWebView(AppConfig.forgetPwUrl));
        // Handler() with no looper binds to the thread that runs initEvent, so the callbacks run
        // on that thread and not on the network callback thread.
        mHandler = new AccountLoginHandler(new AccountLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginBean) {
                ToastUtil.showToast(getActivity(), "登录成功");
                // getValid supplies the URL that is opened in the web view after login.
                startWebView(loginBean.getValid());
                finishActivity();
            }

            @Override
            public void onLoginFailure(String message) {
                ToastUtil.showToast(getActivity(), message);
            }

        });
    }

    @Override
    protected void initData() {
        // With newInstance() there are no arguments and the field is left as it is.
        Bundle args = getArguments();
        if (args != null) {
            String phoneNum = args.getString(KEY_PHONE_NUM);
            mAccountEt.setText(phoneNum);
        }
    }

    private void login(final String name, String password) {
        // Both checks return early with a toast, so no request is sent unless both fields are
        // non-empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getActivity(), "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), "密码不能为空");
            return;
        }
        CommonHttpRequest.getDefault().login(getActivity(), name, password, new HttpRequestListener() {
            @Override
            public void onSuccess(Object data) {
                // Notifier hears of the login first, then the UI is updated through the handler.
                Notifier.getInstance().loginSuccess(data);
                sendMessage(HANDLER_LOGIN_SUCCESS, data, mHandler);
            }

            @Override
            public void onFailure(Object data) {

                // The handler casts this object to String, so a failure payload of any other type
                // would fail the cast.
                sendMessage(HANDLER_LOGIN_FAILURE, data, mHandler);
            }

            @Override
            public void onError(int code, String msg) {

                sendMessage(HANDLER_LOGIN_FAILURE, msg, mHandler);
            }
        });
    }

    private interface AccountLoginCallback {
        void onLoginSuccess(LoginInfo loginBean);

        void onLoginFailure(String message);

    }

    /**
     * Static, so it keeps no implicit reference to the fragment, only the callback.
     */
    private static class AccountLoginHandler extends Handler {
        private AccountLoginCallback mCallback;

        public AccountLoginHandler(@NonNull AccountLoginCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored.
            switch (msg.what) {
                case HANDLER_LOGIN_SUCCESS:
                    mCallback.onLoginSuccess((LoginInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FAILURE:
                    mCallback.onLoginFailure((String) msg.obj);
                    break;
            }
        }
    }

}
