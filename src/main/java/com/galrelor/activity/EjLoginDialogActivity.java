/*
 * Login dialog. It opens on the account selector when AccountManager holds saved accounts, and on
 * the phone login fragment otherwise. Closing, by the title button or by the back key on a single
 * fragment, also reports a login cancel through Notifier.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;

import com.galrelor.common.Notifier;
import com.galrelor.common.account.AccountManager;
import com.galrelor.fragment.EjAccountSelectorFragment;
import com.galrelor.fragment.EjPhoneLoginFragment;
import com.galrelor.utils.ResIdUtil;

/**
 * 登录选择
 */
public class EjLoginDialogActivity extends EjBaseActivity {
    public static void startAction(Context context) {
        Intent intent = new Intent(context, EjLoginDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_login_dialog");
    }

    @Override
    protected void initView() {
        // Either choice is the first fragment, so the stack size is 1 and the back button stays
        // hidden.
        if (AccountManager.getDefault().getAccounts().size() > 0) {
            addFragment(EjAccountSelectorFragment.newInstance());
        } else {
            addFragment(EjPhoneLoginFragment.newInstance());
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClose() {
        // super.onClose finishes the activity first; the cancel notice is sent afterwards.
        super.onClose();
        // 通知账号框登录取消
        Notifier.getInstance().loginCancel();
    }
}
