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
      Message message = EJYXApi.handler.obtainMessage(what, obj);
      message.sendToTarget();
   }
   
   /**
    * 发送初始化结果到主线程
    *
    * @param initResult - 初始化结果对象
    */
   public void initResult(InitResult initResult) {
      sendMessage(1, initResult);
   }
   
   /**
    * 初始化成功
    */
   public void initSuccess() {
      initSuccess(StringUtil.getString("ej_msg_init_success"));
   }
   
   /**
    * 初始化成功
    *
    * @param msg - 自定义消息
    */
   public void initSuccess(String msg) {
      InitResult initResult = new InitResult();
      initResult.setResultCode(0);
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
      initResult.setResultCode(1);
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
      switch (resultCode) {
         case 10:
            AppConfig.isShowFloatWindow = true;
            if (data instanceof LoginInfo) {
               LoginInfo loginInfo = (LoginInfo) data;
               loginResult.setResultCode(resultCode);
               loginResult.setMsg(loginInfo.getMsg());
               loginResult.setTime(loginInfo.getTime());
               loginResult.setGameToken(loginInfo.getGameToken());
               loginResult.setUid(loginInfo.getUid());
               loginResult.setSessionId(AppConfig.sessionId);
            }
            break;
         case 11:
            loginResult.setResultCode(resultCode);
            if (data instanceof LoginInfo) {
               LoginInfo loginInfo = (LoginInfo) data;
               loginResult.setMsg(loginInfo.getMsg());
            }
            break;
         case 12:
            loginResult.setResultCode(resultCode);
            loginResult.setMsg(StringUtil.getString("ej_msg_login_cancel"));
            break;
      }
      sendMessage(2, loginResult);
   }
   
   /**
    * 登录成功
    *
    * @param data - 登录数据
    */
   public void loginSuccess(Object data) {
      loginResult(10, data);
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
      LoginInfo loginInfo = new LoginInfo();
      loginInfo.setMsg(msg);
      loginResult(11, loginInfo);
   }
   
   /**
    * 登录取消
    */
   public void loginCancel() {
      loginResult(12, null);
   }
   
   /**
    * 发送支付结果到主线程
    *
    * @param payResult - 支付结果对象
    */
   public void payResult(PayResult payResult) {
      AppConfig.isPay = false;
      sendMessage(3, payResult);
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
      payResult.setResultCode(20);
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
      payResult.setResultCode(21);
      payResult.setMsg(msg);
      payResult(payResult);
   }
   
   /**
    * 支付取消
    */
   public void payCancel() {
      PayResult payResult = new PayResult();
      payResult.setResultCode(22);
      payResult.setMsg(StringUtil.getString("ej_msg_pay_cancel"));
      payResult(payResult);
   }
   
   /**
    * 发送退出结果到主线程
    *
    * @param exitResult - 退出结果对象
    */
   public void exitResult(ExitResult exitResult) {
      sendMessage(4, exitResult);
   }
   
   /**
    * 退出成功
    */
   public void exitSuccess() {
      ExitResult exitResult = new ExitResult();
      exitResult.setResultCode(30);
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
      exitResult.setResultCode(31);
      exitResult.setMsg(msg);
      exitResult(exitResult);
   }
   
   /**
    * 退出取消
    */
   public void exitCancel() {
      ExitResult exitResult = new ExitResult();
      exitResult.setResultCode(32);
      exitResult.setMsg(StringUtil.getString("ej_msg_exit_cancel"));
      exitResult(exitResult);
   }
   
   public void notSupportSwitchAccount(Context context) {
      sendMessage(10, context);
   }
   
   public void switchAccount(Activity activity) {
      sendMessage(11, activity);
   }
}
