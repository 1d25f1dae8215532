/*
 * Shows a progress dialog while it fetches the pay configuration over HTTP. On success it keeps
 * that configuration and opens the pay activity with the caller's parameters. On failure or error
 * it closes the dialog, shows a toast and reports a pay failure through Notifier. The singleton
 * holds the last fetched configuration for later reads through getPayConfig.
 */
package com.galrelor.common;

import android.content.Context;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.PayConfig;
import com.galrelor.model.PayParams;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.CommonProgressDialog;

/**
 * 请求支付配置信息
 */
public class PayRequester {
   
   /**
    * Written only on a successful request and never cleared, so a failed request leaves the
    * previous value in place.
    */
   private PayConfig mPayConfig;
   private CommonProgressDialog mProgressDialog;
   
   private PayRequester() {
   }
   
   private static class Holder {
      private static final PayRequester INSTANCE = new PayRequester();
   }
   
   public static PayRequester getInstance() {
      return Holder.INSTANCE;
   }
   
   /**
    * 请求支付配置信息
    *
    * @param context   - 上下文对象
    * @param payParams - 支付参数
    */
   public void startPay(final Context context, final PayParams payParams) {
      // A new dialog is built on every call and replaces the stored reference.
      mProgressDialog = new CommonProgressDialog.Builder(context).setMessage("\u6b63\u5728\u521b\u5efa\u8ba2\u5355..")
              .setCanceledOnTouchOutside(false)
              .create();
      mProgressDialog.show();
      CommonHttpRequest.getDefault().getPayConfig(context, new HttpRequestListener() {
         @Override public void onSuccess(Object obj) {
            dismissProgressDialog();
            // Stored before the activity starts, so getPayConfig already returns this
            // configuration when EjPayActivity runs.
            mPayConfig = (PayConfig) obj;
            EjPayActivity.startAction(context, payParams);
         }
         
         @Override public void onFailure(Object obj) {
            payFailure(context, obj.toString());
         }
         
         @Override public void onError(int statusCode, String error_msg) {
            payFailure(context, error_msg);
         }
      });
   }
   
   /**
    * The toast shows the server's text, but Notifier posts its default pay-failure text, not msg.
    */
   private void payFailure(Context context, String msg) {
      dismissProgressDialog();
      ToastUtil.showToast(context, msg);
      Notifier.getInstance().payFailure();
   }
   
   private void dismissProgressDialog() {
      // Guards against a dialog that was never created or has already been closed.
      if (null != mProgressDialog && mProgressDialog.isShowing()) {
         mProgressDialog.dismiss();
      }
   }
   
   public PayConfig getPayConfig() {
      return mPayConfig;
   }
}
