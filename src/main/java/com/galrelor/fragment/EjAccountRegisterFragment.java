/*
 * Registration screen that takes a user name and password. It also shows a text with a red,
 * underlined, clickable phrase that switches to EjPhoneLoginFragment. register trims the fields,
 * rejects empty ones and calls CommonHttpRequest.accountRegister. Outcomes follow the same path as
 * login: success calls Notifier.loginSuccess and is posted to AccountRegisterHandler. The callback
 * then toasts, opens the getValid URL and finishes the activity, while a failure shows the
 * message.
 */
package com.galrelor.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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

/**
 * 用户名注册页面
 */

public class EjAccountRegisterFragment extends EjBaseFragment {

    /**
     * Values for msg.what; success carries LoginInfo and failure carries a String in msg.obj.
     */
    private static final int HANDLER_REGISTER_SUCCESS = 0;
    private static final int HANDLER_REGISTER_FAILURE = 1;

    private Button mRegisterBtn;
    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private TextView mPhoneRegisterTv;

    private AccountRegisterHandler mHandler;

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_account_register");
    }

    @Override
    protected void initView(View contentView) {
        mAccountEt = (MultiDrawableEditText) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_register_account_et"));
        mPasswordEt = (MultiDrawableEditText) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_register_password_et"));
        mRegisterBtn = (Button) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_register_submit_btn"));
        mPhoneRegisterTv = (TextView) contentView.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_register_phone_register_tv"));

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
        // The span is built once here; the text is fixed after initView.
        mPhoneRegisterTv.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mPhoneRegisterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initEvent() {

        // initEvent assigns mHandler, and register posts to it; clicks only come after setup, so
        // the handler already exists by then.
        mRegisterBtn.setOnClickListener(v -> register());
        mHandler = new AccountRegisterHandler(new AccountRegisterCallback() {
            @Override
            public void onRegisterSuccess(LoginInfo loginBean) {
                // A successful registration counts as a login: same toast, web view and activity
                // finish as the login screen.
                ToastUtil.showToast(getActivity(), "登录成功");
                startWebView(loginBean.getValid());
                finishActivity();
            }

            @Override
            public void onRegisterFailure(String message) {
                ToastUtil.showToast(getActivity(), message);
            }

        });
    }

    /**
     * Styles the phrase found inside the full string. For example, a phrase at index 6 with length
     * 4 covers [6, 10), and all three spans use that range. If the phrase is absent, indexOf gives
     * -1 and plain text is returned with no link.
     */
    private SpannableString getClickableSpan() {
        String str_register = getResources().getString(ResIdUtil.getStringId(getActivity(), "ej_account_register_phone_register"));
        String str_register_keyword = getResources().getString(ResIdUtil.getStringId(getActivity(), "ej_account_register_phone_register_link"));
        int start = str_register.indexOf(str_register_keyword);
        SpannableString spanString = new SpannableString(str_register);
        if (start != -1) {
            int end = start + str_register_keyword.length();
            //设置下划线文字
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Text typed at either edge does not extend the span.
            spanString.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字的单击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    addFragment(new EjPhoneLoginFragment());
                }
            };
            // Each span shares the same start and end, so underline, click and color cover exactly
            // the same characters.
            spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Red marks the phrase as the link.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            spanString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * This screen takes no arguments, so there is nothing to prefill.
     */
    @Override
    protected void initData() {

    }

    private void register() {

        // Read and trimmed at click time, so whitespace-only input counts as empty.
        final String account = mAccountEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(getActivity(), "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), "密码不能为空");
            return;
        }

        CommonHttpRequest.getDefault().accountRegister(getActivity(), account, password, new HttpRequestListener() {
            @Override
            public void onSuccess(Object data) {
                // Notifier.loginSuccess is called with the registration result, the same as after
                // a normal login.
                Notifier.getInstance().loginSuccess(data);
                sendMessage(HANDLER_REGISTER_SUCCESS, data, mHandler);

            }

            @Override
            public void onFailure(Object data) {
                // Passed on as is, and the handler casts it to String.
                sendMessage(HANDLER_REGISTER_FAILURE, data, mHandler);

            }

            @Override
            public void onError(int code, String msg) {
                // Only msg is forwarded; code is dropped.
                sendMessage(HANDLER_REGISTER_FAILURE, msg, mHandler);

            }
        });
    }

    private interface AccountRegisterCallback {
        void onRegisterSuccess(LoginInfo loginBean);

        void onRegisterFailure(String message);
    }

    /**
     * Static nested handler that holds only the callback and no implicit fragment reference.
     */
    private static class AccountRegisterHandler extends Handler {
        private AccountRegisterCallback mCallback;

        public AccountRegisterHandler(@NonNull AccountRegisterCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown what values are ignored.
            switch (msg.what) {
                case HANDLER_REGISTER_SUCCESS:
                    mCallback.onRegisterSuccess((LoginInfo) msg.obj);
                    break;
                case HANDLER_REGISTER_FAILURE:
                    mCallback.onRegisterFailure((String) msg.obj);
                    break;
            }
        }
    }

}
