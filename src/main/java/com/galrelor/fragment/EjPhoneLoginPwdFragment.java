/*
 * Lets a user log in with a phone number and password. newInstance stores the number in the
 * arguments, initData reads it back and shows it in the prompt text, and the login button sends it
 * with the typed password. The request listener passes the outcome as a message to
 * PhoneLoginPwdHandler. The handler calls the callback set up in initEvent, which toasts and, on
 * success, opens the web view and closes the activity.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.common.Notifier;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.MultiDrawableEditText;

public class EjPhoneLoginPwdFragment extends EjBaseFragment {
    private static final String KEY_PHONE_NUM = "key_phone_num";
    /**
     * Message codes for PhoneLoginPwdHandler. Success carries a LoginInfo payload and failure
     * carries a String message.
     */
    private static final int HANDLER_LOGIN_SUCCESS = 0;
    private static final int HANDLER_LOGIN_FAILURE = 1;
    private TextView mMessageTv;
    private MultiDrawableEditText mEditText;
    private Button mLoginBtn;

    /**
     * Read from the arguments in initData. It stays null if no arguments were given, and login is
     * then called with null.
     */
    private String mPhoneNum;
    private PhoneLoginPwdHandler mHandler;

    public static Fragment newInstance(String phoneNum) {
        Fragment fragment = new EjPhoneLoginPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_login_phone_pwd");
    }

    @Override
    protected void initView(View view) {
        mMessageTv = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_msg_tv"));
        mEditText = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_et"));
        mLoginBtn = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_login_btn"));
        mEditText.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhoneNum = bundle.getString(KEY_PHONE_NUM);
            // The string resource is a format whose argument is filled with the phone number.
            mMessageTv.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_login_phone_pwd_msg"), mPhoneNum));
        }
    }

    @Override
    protected void initEvent() {
        mLoginBtn.setOnClickListener(view -> login());
        // Built with the no-argument Handler constructor, so messages are handled on the looper of
        // the thread that runs initEvent.
        mHandler = new PhoneLoginPwdHandler(new PhoneLoginPwdCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ToastUtil.showToast(getContext(), "登录成功");
                startWebView(loginInfo.getValid());
                finishActivity();
            }

            @Override
            public void onLoginFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
    }

    private void login() {
        // The password is read at tap time. On success, Notifier is told before the handler shows
        // the toast and switches screens.
        CommonHttpRequest.getDefault().login(getActivity(), mPhoneNum, mEditText.getText().toString(), new HttpRequestListener() {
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

    private interface PhoneLoginPwdCallback {
        void onLoginSuccess(LoginInfo loginInfo);

        void onLoginFailure(String msg);
    }

    private static class PhoneLoginPwdHandler extends Handler {
        private PhoneLoginPwdCallback mCallback;

        public PhoneLoginPwdHandler(@NonNull PhoneLoginPwdCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            // Codes other than the two defined here are ignored.
            switch (message.what) {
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
