/*
 * Payment screen: reads the pay parameters from the hosting activity's intent and the payment
 * configuration held by PayRequester, shows the account, amount and customer service contacts, and
 * lists the configured pay modes in a two-column grid. Tapping a mode sends a platform-currency,
 * SMS or general order request through the shared HTTP object. Listener results are posted as
 * numbered messages to a handler that calls back into the fragment. A placed order swaps this
 * screen for a web payment page; a failure shows the message, opens the platform money URL,
 * reports failure and closes the activity.
 */
package com.galrelor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.adapter.PayModeAdapter;
import com.galrelor.common.GridItemDecoration;
import com.galrelor.common.Notifier;
import com.galrelor.common.PayRequester;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.OrderInfo;
import com.galrelor.model.PayConfig;
import com.galrelor.model.PayData;
import com.galrelor.model.PayParams;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;

public class EjPayFragment extends EjBaseFragment implements OnItemClickListener {

    /**
     * Message codes shared by the HTTP listeners and PayHandler.
     */
    private static final int HANDLER_PLACE_ORDER_SUCCESS = 0;
    private static final int HANDLER_PLACE_ORDER_FAILURE = 1;
    private static final int HANDLER_PLATFORM_PAY_SUCCESS = 2;
    private static final int HANDLER_PLATFORM_PAY_FAILURE = 3;

    private TextView mAccountTv;
    private TextView mOrderAmountTv;
    private RecyclerView mPayModeRv;
    private TextView mCustomerServiceQq;
    private TextView mCustomerServicePhone;

    private PayModeAdapter mAdapter;

    /**
     * Set in initData from the activity intent and sent unchanged with each payment request.
     */
    private PayParams mPayParams;

    /**
     * Its pay list feeds the adapter and is indexed again by onItemClick, so both use the same
     * positions.
     */
    private PayConfig mPayConfig;

    private PayHandler mHandler;

    public EjPayFragment() {
        // Created here rather than in initView so that initEvent can attach the click listener
        // before initData supplies the data.
        mAdapter = new PayModeAdapter();
    }

    public static Fragment newInstance() {
        return new EjPayFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_pay");
    }

    @Override
    protected void initView(View view) {
        mAccountTv = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_account_tv"));
        mOrderAmountTv = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_order_amount_tv"));
        mPayModeRv = (RecyclerView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_mode_rv"));
        mCustomerServiceQq = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_cs_qq_tv"));
        mCustomerServicePhone = (TextView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_cs_phone_tv"));
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(this);

        mHandler = new PayHandler(new PayCallback() {
            @Override
            public void onPlaceOrderSuccess(OrderInfo orderInfo) {
                // Replaces rather than adds, so the web payment page takes this screen's place.
                toWebPay(orderInfo.payUrl);
            }

            @Override
            public void onPlaceOrderFailure(String msg) {
                placeOrderFailure(msg);
            }

            @Override
            public void onPlatformPaySuccess(OrderInfo orderInfo) {
                ToastUtil.showToast(getActivity(), "平台币支付成功");
                Notifier.getInstance().paySuccess();
            }

            @Override
            public void onPlatformPayFailure(String msg) {
                placeOrderFailure(msg);
            }
        });
    }

    private void toWebPay(String url) {
        replaceFragment(EjPayWebFragment.newInstance(url));
    }

    private void placeOrderFailure(String msg) {
        ToastUtil.showToast(getActivity(), msg);
        // Order failures and platform-pay failures both open the platform money page with
        // ACTION_VIEW before the activity is finished; payFailure does the same without opening
        // the page.
        goPayToPlatform(AppConfig.platformMoneyUrl);
        Notifier.getInstance().payFailure();
        finishActivity();
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mPayParams = intent.getParcelableExtra(EjPayActivity.EXTRA_PAY_PARAMS);
            mPayConfig = PayRequester.getInstance().getPayConfig();
            // Without a usable config the screen reports failure and closes at once, and the early
            // return leaves the text views and grid unfilled.
            if (mPayConfig == null || !mPayConfig.isResult()) {
                payFailure("获取支付配置错误，支付失败");
                return;
            }

            // Shows the user name, or the uid when the user name is null or empty.
            String uid = AppConfig.userName;
            if (TextUtils.isEmpty(uid)) {
                uid = AppConfig.uid;
            }
            String content = getString(ResIdUtil.getStringId(getActivity(), "ej_pay_account"), uid);
            mAccountTv.setText(content);

            content = getString(ResIdUtil.getStringId(getActivity(), "ej_pay_order_amount"), mPayParams.amount);
            // Highlight the amount from the currency sign to the end in red
            SpannableString spannableString = new SpannableString(content);
            int start = content.indexOf("￥");
            // indexOf returns -1 when the sign is missing, and the text is then left uncolored.
            // For a formatted text such as "Amount: ￥6.00", the span runs from the sign to the
            // last character.
            if (start > -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(colorSpan, start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mOrderAmountTv.setText(spannableString);

            content = getString(ResIdUtil.getStringId(getActivity(), "ej_pay_cs_qq"), AppConfig.customerServiceQq);
            mCustomerServiceQq.setText(content);

            content = getString(ResIdUtil.getStringId(getActivity(), "ej_pay_cs_phone"), AppConfig.customerServicePhone);
            mCustomerServicePhone.setText(content);

            mAdapter.setData(mPayConfig.getPaylist());
            // Two columns, matching the column count passed to GridItemDecoration along with the
            // dp_6 spacing in pixels.
            mPayModeRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            mPayModeRv.setAdapter(mAdapter);
            mPayModeRv.addItemDecoration(new GridItemDecoration(2,
                    getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getActivity(), "dp_6"))));
        }
    }

    private void payFailure(String msg) {
        ToastUtil.showToast(getActivity(), msg);
        Notifier.getInstance().payFailure();
        finishActivity();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes the same list that was given to the adapter. The pay code chooses
        // the route: "platform" and "smspay" have their own requests, and any other code is sent
        // as the channel of a general order.
        PayData payData = mPayConfig.getPaylist().get(position);
        if ("platform".equals(payData.getPayChar())) {
            platformPay();
        } else if ("smspay".equals(payData.getPayChar())) {
            smsPay();
        } else {
            pay(payData.getPayChar());
        }
    }

    private void pay(String payChar) {
        // Results are only posted to mHandler; the handler reads the success payload as OrderInfo
        // and both failure payloads as a String message.
        CommonHttpRequest.getDefault().commonPay(getActivity(), mPayParams, payChar, new HttpRequestListener() {
            @Override
            public void onSuccess(Object t) {
                sendMessage(HANDLER_PLACE_ORDER_SUCCESS, t, mHandler);
            }

            @Override
            public void onFailure(Object t) {
                sendMessage(HANDLER_PLACE_ORDER_FAILURE, t, mHandler);
            }

            @Override
            public void onError(int status, String error) {
                sendMessage(HANDLER_PLACE_ORDER_FAILURE, error, mHandler);
            }
        });
    }

    private void platformPay() {
        // Success and failure have their own message codes, but a failure takes the same path as
        // an order failure.
        CommonHttpRequest.getDefault().platformPay(getContext(), mPayParams, new HttpRequestListener() {
            @Override
            public void onSuccess(Object t) {
                sendMessage(HANDLER_PLATFORM_PAY_SUCCESS, t, mHandler);
            }

            @Override
            public void onFailure(Object t) {
                sendMessage(HANDLER_PLATFORM_PAY_FAILURE, t, mHandler);
            }

            @Override
            public void onError(int status, String error) {
                sendMessage(HANDLER_PLATFORM_PAY_FAILURE, error, mHandler);
            }
        });
    }

    private void smsPay() {
        CommonHttpRequest.getDefault().smsPay(getActivity(), mPayParams, new HttpRequestListener() {
            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFailure(Object t) {

            }

            @Override
            public void onError(int status, String error) {

            }
        });
    }

    private void goPayToPlatform(String url) {
        // Opens the URL in whichever app handles ACTION_VIEW for it; skipped when the fragment is
        // detached.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityClose() {
        super.onActivityClose();
        // Reports a cancelled payment when the host closes the activity.
        Notifier.getInstance().payCancel();
    }

    /**
     * Turns message codes back into PayCallback calls on the thread whose Looper it was created
     * on; it is static, so its only link to the fragment is the callback.
     */
    private static class PayHandler extends Handler {

        private PayCallback mCallback;

        public PayHandler(@NonNull PayCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PLACE_ORDER_SUCCESS:
                    mCallback.onPlaceOrderSuccess((OrderInfo) msg.obj);
                    break;
                case HANDLER_PLACE_ORDER_FAILURE:
                    mCallback.onPlaceOrderFailure((String) msg.obj);
                    break;
                case HANDLER_PLATFORM_PAY_SUCCESS:
                    mCallback.onPlatformPaySuccess((OrderInfo) msg.obj);
                    break;
                case HANDLER_PLATFORM_PAY_FAILURE:
                    mCallback.onPlatformPayFailure((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private interface PayCallback {

        void onPlaceOrderSuccess(OrderInfo orderInfo);

        void onPlaceOrderFailure(String msg);

        void onPlatformPaySuccess(OrderInfo orderInfo);

        void onPlatformPayFailure(String msg);
    }
}
