/*
 * Payment screen that receives PayParams in its start intent under EXTRA_PAY_PARAMS and hosts
 * EjPayFragment as its only fragment.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;

import com.galrelor.fragment.EjPayFragment;
import com.galrelor.model.PayParams;
import com.galrelor.utils.ResIdUtil;

/**
 * 支付的
 */
public class EjPayActivity extends EjBaseActivity {
    /**
     * Key shared by startAction and any reader of the pay parameters.
     */
    public static final String EXTRA_PAY_PARAMS = "extra_pay_params";

    public static void startAction(Context context, PayParams params) {
        Intent intent = new Intent(context, EjPayActivity.class);
        intent.putExtra(EXTRA_PAY_PARAMS, params);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_pay");
    }

    @Override
    protected void initView() {
        // A single fragment means isShowBack is false, so the back key closes the screen.
        addFragment(EjPayFragment.newInstance());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }
}
