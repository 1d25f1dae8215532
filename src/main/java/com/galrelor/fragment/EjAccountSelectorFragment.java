/*
 * Shows the most recently used stored account, with an icon for its user type and how long ago it
 * last logged in, and lets the user log in with it, pick another account from a drop-down, or
 * switch to phone login. The login button sends the account's stored name and password through the
 * shared HTTP request object. Each listener outcome is posted as a numbered message to a handler,
 * which passes it to a callback built in initEvent, so toasts and screen changes run on the
 * handler's thread. mCurrentAccount is the state shared by the display helpers, the login request
 * and the re-login path.
 */
package com.galrelor.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.common.Notifier;
import com.galrelor.common.account.Account;
import com.galrelor.common.account.AccountManager;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.TimeUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.AccountListPopupWindow;

public class EjAccountSelectorFragment extends EjBaseFragment {

    /**
     * Message codes posted by the login listener and switched on in AccountSelectorHandler; they
     * must stay distinct.
     */
    private static final int HANDLER_LOGIN_SUCCESS = 0;
    private static final int HANDLER_LOGIN_FAILURE = 1;
    private static final int HANDLER_TO_ACCOUNT_LOGIN = 2;

    private ViewGroup mAccountLayout;
    private ImageView mIconIv;
    private TextView mAccountTv;
    private TextView mLastTimeTv;
    private Button mLoginBtn;
    private TextView mOtherTv;

    /**
     * Account shown and used for login; set by initData and by popup selections, and read again
     * when the server refuses the credentials.
     */
    private Account mCurrentAccount;

    /**
     * Built in initEvent, which runs before the view is returned, so it exists before the login
     * button can be pressed.
     */
    private AccountSelectorHandler mHandler;

    public static Fragment newInstance() {
        return new EjAccountSelectorFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_account_selector");
    }

    @Override
    protected void initView(View view) {
        mAccountLayout = (ViewGroup) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_account_rl"));
        mIconIv = (ImageView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_icon_iv"));
        mAccountTv = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_account_tv"));
        mLastTimeTv = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_last_time_tv"));
        mLoginBtn = (Button) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_login_btn"));
        mOtherTv = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_account_selector_other_tv"));
    }

    @Override
    protected void initEvent() {
        mAccountLayout.setOnClickListener(v -> showAccountSelectorPopupWindow(mAccountLayout));
        mLoginBtn.setOnClickListener(v -> login());
        mOtherTv.setOnClickListener(v -> addFragment(EjPhoneLoginFragment.newInstance()));

        // The anonymous callback reaches this fragment's views and mCurrentAccount; the static
        // handler only holds a reference to it.
        mHandler = new AccountSelectorHandler(new AccountSelectorCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ToastUtil.showToast(getActivity(), "登录成功");
                // The server's valid value is opened as the web page URL before the login activity
                // is closed.
                startWebView(loginInfo.getValid());
                finishActivity();
            }

            @Override
            public void onLoginFailure(String error) {
                ToastUtil.showToast(getActivity(), error);
            }

            @Override
            public void onToAccountLogin() {
                ToastUtil.showToast(getActivity(), "账号过期或密码错误，请重新登录");
                // Opens account-password login prefilled with the user name of the account that
                // was just refused.
                addFragment(EjAccountLoginFragment.newInstance(mCurrentAccount.getUserName()));
            }
        });
    }

    @Override
    protected void initData() {
        // Runs after initView, so the text and icon views already exist when the last login
        // account is shown.
        updateCurrentAccount(AccountManager.getDefault().getLastLoginAccount());
    }

    private void showAccountSelectorPopupWindow(View view) {
        // Popup width matches the account row, and a vertical offset of minus the row's height
        // opens it over the row instead of below it; a 48 px row gives yoff -48.
        AccountListPopupWindow popupWindow = new AccountListPopupWindow(getActivity(), view.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view, 0, -view.getHeight());
        popupWindow.setAddUserListener(() -> addFragment(new EjPhoneLoginFragment()));
        // Choosing an entry refreshes the row and makes it the account the next login uses.
        popupWindow.setSelectAccountListener(account -> updateCurrentAccount(account));
    }

    /**
     * Stores the account first, because both display helpers read mCurrentAccount instead of
     * taking a parameter.
     */
    private void updateCurrentAccount(Account currentAccount) {
        mCurrentAccount = currentAccount;
        mAccountTv.setText(mCurrentAccount.getUserName());
        showLoginInterval();
        showIconByUserType();
    }

    /**
     * Picks the largest unit with a positive count: days, then hours, then minutes, and otherwise
     * the just-now string. With 0 days and 3 hours from TimeUtil, the hour string is formatted
     * with 3 and minutes are never computed.
     */
    private void showLoginInterval() {
        long interval = mCurrentAccount.getLastLoginIntervalMillis();
        int day = TimeUtil.millisToDay(interval);
        String msg;
        if (day > 0) {
            msg = getString(ResIdUtil.getStringId(getActivity(), "ej_account_selector_last_time_day"), day);
        } else {
            int hour = TimeUtil.millisToHour(interval);
            if (hour > 0) {
                msg = getString(ResIdUtil.getStringId(getActivity(), "ej_account_selector_last_time_hour"), hour);
            } else {
                int minute = TimeUtil.millisToMinute(interval);
                if (minute > 0) {
                    msg = getString(ResIdUtil.getStringId(getActivity(), "ej_account_selector_last_time_minute"), minute);
                } else {
                    msg = getString(ResIdUtil.getStringId(getActivity(), "ej_account_selector_last_time_just_now"));
                }
            }
        }
        mLastTimeTv.setText(msg);
    }

    /**
     * Any user type other than the three listed leaves the previous drawable in place.
     */
    private void showIconByUserType() {
        switch (mCurrentAccount.getUserType()) {
            case ACCOUNT:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_account_login")));
                break;
            case PHONE:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_phone_login")));
                break;
            case VISITOR:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_speediness_game")));
                break;
            default:
                break;
        }
    }

    private void login() {
        CommonHttpRequest.getDefault().login(getActivity(), mCurrentAccount.getUserName(), mCurrentAccount.getPassword(), new HttpRequestListener() {
            @Override
            public void onSuccess(Object t) {
                // Other components are told about the login before the success message is queued.
                Notifier.getInstance().loginSuccess(t);
                sendMessage(HANDLER_LOGIN_SUCCESS, t, mHandler);
            }

            @Override
            public void onFailure(Object t) {
                // A failure response sends the user to re-enter the password; an error only shows
                // its text.
                sendMessage(HANDLER_TO_ACCOUNT_LOGIN, t, mHandler);
            }

            @Override
            public void onError(int status, String error) {
                sendMessage(HANDLER_LOGIN_FAILURE, error, mHandler);
            }
        });
    }


    /**
     * Turns message codes back into callback calls on the thread whose Looper it was created on,
     * here the one running initEvent.
     */
    private static class AccountSelectorHandler extends Handler {

        private AccountSelectorCallback mCallback;

        public AccountSelectorHandler(@NonNull AccountSelectorCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_SUCCESS:
                    // Payload types must match what login() posts: LoginInfo on success and a
                    // String on error.
                    mCallback.onLoginSuccess((LoginInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FAILURE:
                    mCallback.onLoginFailure((String) msg.obj);
                    break;
                case HANDLER_TO_ACCOUNT_LOGIN:
                    mCallback.onToAccountLogin();
                    break;
                default:
                    break;
            }
        }
    }


    private interface AccountSelectorCallback {

        void onLoginSuccess(LoginInfo loginInfo);

        void onLoginFailure(String error);

        void onToAccountLogin();
    }
}
