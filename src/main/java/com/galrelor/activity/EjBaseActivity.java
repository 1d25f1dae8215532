/*
 * Base for the full-screen, dialog-style screens. onCreate sets up the window, inflates the
 * subclass layout, wires the optional title back and close views, and then calls initView,
 * initEvent and initData in that order. Content is shown as fragments in the "ej_container" view,
 * and mFragmentStack is kept in step with the fragment manager's back stack. isShowBack reads that
 * stack, and subclasses may override it; it decides whether the back button is shown and what the
 * hardware back key does. Login results are packed into a LoginMessageinfo and posted to
 * EJYXApi.handler.
 */
package com.galrelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.Utils;

import java.util.Stack;

/**
 * activity基础 activity 继承的 标准 一个title 一个内容span 要求
 */
public abstract class EjBaseActivity extends FragmentActivity {
    public String appId;
    public String appKey = "";
    /**
     * Null when the layout has no view under this name; every use checks for null first.
     */
    private TextView mBackTv;
    /**
     * Null when the layout has no close view; click wiring is skipped in that case.
     */
    private TextView mCloseTv;
    /**
     * Fragments added through addFragment or replaceFragment, with the visible one on top; its
     * size drives the back button and the back key.
     */
    protected Stack<Fragment> mFragmentStack = new Stack<>();

    /**
     * 获取布局 id
     *
     * @return 布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 创建 activity：无标题、全屏，点击外部不关闭
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);

        // Title views are resolved before initView, so a subclass that calls addFragment there
        // already has mBackTv for showBack.
        initTitleView();
        initTitleEvent();

        initView();
        initEvent();
        initData();
    }

    /**
     * title
     */
    private void initTitleView() {
        mBackTv = (TextView) findViewById(ResIdUtil.getViewId(this, "dialog_title_back_tv"));
        mCloseTv = (TextView) findViewById(ResIdUtil.getViewId(this, "dialog_title_close_tv"));
    }

    private void initTitleEvent() {
        if (mBackTv != null) {
            mBackTv.setOnClickListener(v -> {
                onBack();
            });
        }
        if (mCloseTv != null) {
            mCloseTv.setOnClickListener(v -> {
                onClose();
            });
        }
    }

    /**
     * title 返回
     */
    protected void onBack() {
        // The pop happens first so hideBack sees the reduced count: with two fragments, one is
        // popped, the size becomes 1 and the back button goes GONE.
        back();
        hideBack();
    }

    /**
     * 返回是否显示
     *
     * @return 是否显示
     */
    protected boolean isShowBack() {
        // True with two or more fragments; with zero or one there is nothing to return to.
        return mFragmentStack.size() > 1;
    }

    /**
     * Only ever makes the button visible; hiding is left to hideBack.
     */
    protected void showBack() {
        if (mBackTv != null) {
            if (isShowBack()) {
                if (mBackTv.getVisibility() != View.VISIBLE) {
                    mBackTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void hideBack() {
        // 如果只有一个 fragment 就不显示
        if (mBackTv != null) {
            if (!isShowBack()) {
                if (mBackTv.getVisibility() == View.VISIBLE) {
                    mBackTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * title 关闭
     */
    protected void onClose() {
        // Returns null on an empty stack; instanceof is false for null, so finish still runs.
        Fragment topFragment = getCurrentFragment();
        if (topFragment instanceof EjBaseFragment) {
            ((EjBaseFragment) topFragment).onActivityClose();
        }
        finish();
    }

    public void sendData(int what, Object obj, Handler handler) {
        // Obtained from the given handler, so sendToTarget delivers to that handler; handler must
        // not be null.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }


    // 显示提示信息
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // activity 跳转
    public void changePage(Activity activity, Class<?> clazz) {
        // Starts from the passed activity, not this one, with an empty bundle of extras.
        Intent intent = new Intent(activity, clazz);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With two or more fragments one is popped; otherwise
        // onClose finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 能返回时（如网页有历史）先返回，否则关闭
            if (isShowBack()) {
                onBack();
            } else {
                onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // --------------- fragment 操作 --------------------------------------------------

    /**
     * 向 activity 添加 fragment
     *
     * @param fragmentManager 例如: Activity 传入 getSupportFragmentManager
     * @param fragment fragment
     * @param frameId containerViewId
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // Fragments added this way do not enter mFragmentStack, so they do not count toward
        // isShowBack.
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The transaction goes on the back stack so that popBackStack in back() restores the
        // previous fragment.
        transaction.replace(ResIdUtil.getViewId(this, "ej_container"), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // The push comes before showBack so the count includes the new fragment: the second add
        // makes the size 2 and shows the button.
        mFragmentStack.push(fragment);

        showBack();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // The current top is removed from both the manager and the stack before the new one is
        // added, so the count is unchanged: [A,B] becomes [A,C]. On an empty stack it just adds.
        if (mFragmentStack.size() > 0) {
            manager.popBackStack();
            mFragmentStack.pop();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(ResIdUtil.getViewId(this, "ej_container"), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        mFragmentStack.push(fragment);
    }

    protected void back() {
        // Always keeps at least one fragment; with a single fragment nothing is popped.
        if (mFragmentStack.size() > 1) {
            getSupportFragmentManager().popBackStack();
            mFragmentStack.pop();
        }
    }

    protected int getFragmentCount() {
        return mFragmentStack.size();
    }

    /**
     * 获取当前Fragment
     *
     * @return 栈顶 Fragment，栈为空时返回 null
     */
    protected Fragment getCurrentFragment() {
        try {
            // lastElement throws on an empty Stack; the catch turns that into null.
            return mFragmentStack.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 返回用户登录结果
     */

    public void wrapaLoginInfo(String result, String msg, String sign,
                               String uid, String timestamp,
                               String gametoken, String sessid) {
        //登录成功 之后显示浮标
        if (result.equals("success")) {
            // result must be non-null for equals; the flag is only set here, never cleared.
            AppConfig.isShowFloatWindow = true;
        }

        LoginMessageinfo messageinfo = new LoginMessageinfo();
        messageinfo.setMsg(msg);
        messageinfo.setResult(result);
        messageinfo.setTime(timestamp);
        messageinfo.setGametoken(gametoken);
        messageinfo.setUid(uid);
        messageinfo.setSessid(sessid);
        Message messages = new Message();
        messages.obj = messageinfo;
        // Delivered to EJYXApi.handler under HANDLER_LOGIN_RESULT with the login fields copied
        // into messageinfo.
        messages.what = EJYXApi.HANDLER_LOGIN_RESULT;
        EJYXApi.handler.sendMessage(messages);
    }

    public void callBack(String result, String msg, String sign,
                         String uid, String timestamp,
                         String gametoken, String sessid) {
    }

}
