/*
 * Turns SDK outcomes for init, login, pay, exit and account switching into Message objects and
 * posts them through the shared EJYXApi.handler. Each outcome has a convenience method. That
 * method fills a result object with a result code and a message, taking the default text from
 * StringUtil string keys when none is given. It then routes the object through one per-category
 * method into sendMessage. Login and pay results also update global AppConfig flags before
 * posting. The class is a lazily created singleton.
 */
package com.galrelor.common;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.galrelor.config.AppConfig;
import com.galrelor.model.ExitResult;
import com.galrelor.model.InitResult;
import com.galrelor.model.LoginInfo;
import com.galrelor.model.LoginResult;
import com.galrelor.model.PayResult;
import com.galrelor.utils.StringUtil;

/**
 * 主要用于发送消息到主线程
 */
public class Notifier {
   
   private Notifier() {
   }
   
   /**
    * The holder idiom creates the single instance on the first getInstance call. Class
    * initialisation makes that creation happen once even across threads.
    */
   private static class Holder {
      private static final Notifier INSTANCE = new Notifier();
   }
   
   public static Notifier getInstance() {
      return Holder.INSTANCE;
   }
   
   /**
    * 发送消息到主线程
    *
    * @param what - 消息码
    * @param obj  - 消息内容
    */
   public void sendMessage(int what, Object obj) {
      // Obtains a message carrying what and obj from EJYXApi.handler and queues it to that same
      // handler. Delivery happens later on the handler's thread, not inside this call.
      Message message = EJYXApi.handler.obtainMessage(what, obj);
      message.sendToTarget();
   }
   
   /**
    * 发送初始化结果到主线程
    *
    * @param initResult - 初始化结果对象
    */
   public void initResult(InitResult initResult) {
      sendMessage(EJYXApi.HANDLER_INIT_RESULT, initResult);
   }
   
   /**
    * 初始化成功
    */
   public void initSuccess() {
      // The default text is looked up by resource key, so the shown message depends on that string
      // resource.
      initSuccess(StringUtil.getString("ej_msg_init_success"));
   }
   
   /**
    * 初始化成功
    *
    * @param msg - 自定义消息
    */
   public void initSuccess(String msg) {
      InitResult initResult = new InitResult();
      initResult.setResultCode(EJYXApi.ResultCode.INIT_SUCCESS);
      initResult.setMsg(msg);
      initResult(initResult);
   }
   
   /**
    * 初始化失败
    */
   public void initFailure() {
      initFailure(StringUtil.getString("ej_msg_init_failure"));
   }
   
   /**
    * 初始化失败
    *
    * @param msg - 自定义消息
    */
   public void initFailure(String msg) {
      InitResult initResult = new InitResult();
      initResult.setResultCode(EJYXApi.ResultCode.INIT_FAILURE);
      initResult.setMsg(msg);
      initResult(initResult);
   }
   
   /**
    * 发送登录结果到主线程
    *
    * @param resultCode - 登录结果码
    * @param data       - 登录数据
    */
   public void loginResult(int resultCode, Object data) {
      LoginResult loginResult = new LoginResult();
      // A code other than the three handled ones leaves loginResult with no code or message set,
      // but it is still posted below.
      switch (resultCode) {
         case EJYXApi.ResultCode.LOGIN_SUCCESS:
            // The float window flag is set for any success, even when data is not a LoginInfo and
            // the result stays unfilled.
            AppConfig.isShowFloatWindow = true;
            if (data instanceof LoginInfo) {
               LoginInfo loginInfo = (LoginInfo) data;
               loginResult.setResultCode(resultCode);
               loginResult.setMsg(loginInfo.getMsg());
               loginResult.setTime(loginInfo.getTime());
               loginResult.setGameToken(loginInfo.getGameToken());
               loginResult.setUid(loginInfo.getUid());
               // The session id comes from global AppConfig, not from the login data, so it must
               // be set before this runs.
               loginResult.setSessionId(AppConfig.sessionId);
            }
            break;
         case EJYXApi.ResultCode.LOGIN_FAILURE:
            loginResult.setResultCode(resultCode);
            // On failure the message is copied only when data is a LoginInfo; loginFailure always
            // wraps its text in one.
            if (data instanceof LoginInfo) {
               LoginInfo loginInfo = (LoginInfo) data;
               loginResult.setMsg(loginInfo.getMsg());
            }
            break;
         case EJYXApi.ResultCode.LOGIN_CANCEL:
            loginResult.setResultCode(resultCode);
            loginResult.setMsg(StringUtil.getString("ej_msg_login_cancel"));
            break;
      }
      sendMessage(EJYXApi.HANDLER_LOGIN_RESULT, loginResult);
   }
   
   /**
    * 登录成功
    *
    * @param data - 登录数据
    */
   public void loginSuccess(Object data) {
      loginResult(EJYXApi.ResultCode.LOGIN_SUCCESS, data);
   }
   
   /**
    * 登录失败
    */
   public void loginFailure() {
      loginFailure(StringUtil.getString("ej_msg_login_failure"));
   }
   
   /**
    * 登录失败
    *
    * @param msg - 自定义消息
    */
   public void loginFailure(String msg) {
      // The text travels inside a throwaway LoginInfo because loginResult reads failure messages
      // only from that type.
      LoginInfo loginInfo = new LoginInfo();
      loginInfo.setMsg(msg);
      loginResult(EJYXApi.ResultCode.LOGIN_FAILURE, loginInfo);
   }
   
   /**
    * 登录取消
    */
   public void loginCancel() {
      // No data is needed because the cancel text comes from a string resource.
      loginResult(EJYXApi.ResultCode.LOGIN_CANCEL, null);
   }
   
   /**
    * 发送支付结果到主线程
    *
    * @param payResult - 支付结果对象
    */
   public void payResult(PayResult payResult) {
      // Every pay outcome in this class passes through here, so the isPay flag is cleared before
      // any pay result is posted.
      AppConfig.isPay = false;
      sendMessage(EJYXApi.HANDLER_PAY_RESULT, payResult);
   }
   
   /**
    * 支付成功
    */
   public void paySuccess() {
      paySuccess(StringUtil.getString("ej_msg_pay_success"));
   }
   
   /**
    * 支付成功
    *
    * @param msg - 自定义消息
    */
   public void paySuccess(String msg) {
      PayResult payResult = new PayResult();
      payResult.setResultCode(EJYXApi.ResultCode.PAY_SUCCESS);
      payResult.setMsg(msg);
      payResult(payResult);
   }
   
   /**
    * 支付失败
    */
   public void payFailure() {
      payFailure(StringUtil.getString("ej_msg_pay_failure"));
   }
   
   /**
    * 支付失败
    *
    * @param msg - 自定义消息
    */
   public void payFailure(String msg) {
      PayResult payResult = new PayResult();
      payResult.setResultCode(EJYXApi.ResultCode.PAY_FAILURE);
      payResult.setMsg(msg);
      payResult(payResult);
   }
   
   /**
    * 支付取消
    */
   public void payCancel() {
      // Cancel has no custom-message overload; its text always comes from the resource key.
      PayResult payResult = new PayResult();
      payResult.setResultCode(EJYXApi.ResultCode.PAY_CANCEL);
      payResult.setMsg(StringUtil.getString("ej_msg_pay_cancel"));
      payResult(payResult);
   }
   
   /**
    * 发送退出结果到主线程
    *
    * @param exitResult - 退出结果对象
    */
   public void exitResult(ExitResult exitResult) {
      sendMessage(EJYXApi.HANDLER_EXIT_RESULT, exitResult);
   }
   
   /**
    * 退出成功
    */
   public void exitSuccess() {
      ExitResult exitResult = new ExitResult();
      exitResult.setResultCode(EJYXApi.ResultCode.EXIT_SUCCESS);
      exitResult.setMsg(StringUtil.getString("ej_msg_exit_success"));
      exitResult(exitResult);
   }
   
   /**
    * 退出失败
    */
   public void exitFailure() {
      exitFailure(StringUtil.getString("ej_msg_exit_failure"));
   }
   
   /**
    * 退出失败
    *
    * @param msg - 自定义消息
    */
   public void exitFailure(String msg) {
      ExitResult exitResult = new ExitResult();
      exitResult.setResultCode(EJYXApi.ResultCode.EXIT_FAILURE);
      exitResult.setMsg(msg);
      exitResult(exitResult);
   }
   
   /**
    * 退出取消
    */
   public void exitCancel() {
      ExitResult exitResult = new ExitResult();
      exitResult.setResultCode(EJYXApi.ResultCode.EXIT_CANCEL);
      exitResult.setMsg(StringUtil.getString("ej_msg_exit_cancel"));
      exitResult(exitResult);
   }
   
   /**
    * The Context itself is the message payload for the handler to use.
    */
   public void notSupportSwitchAccount(Context context) {
      sendMessage(EJYXApi.HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT, context);
   }
   
   /**
    * The payload is the Activity from which the account switch was requested.
    */
   public void switchAccount(Activity activity) {
      sendMessage(EJYXApi.HANDLER_SWITCH_ACCOUNT, activity);
   }
}
