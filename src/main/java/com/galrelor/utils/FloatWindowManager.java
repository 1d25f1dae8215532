/*
 * Lazily created singleton that keeps one FloatWindow bound to one Activity. show does nothing
 * until AppConfig.isShowFloatWindow is set. It reuses the existing window for the same Activity;
 * for any other Activity it destroys the window and builds a new one. The Activity is held only
 * through a WeakReference, so once it is collected it no longer matches and the next show
 * rebuilds.
 */
package com.galrelor.utils;

import android.app.Activity;

import com.galrelor.config.AppConfig;
import com.galrelor.widget.FloatWindow;

import java.lang.ref.WeakReference;

/**
 * 管理悬浮窗：登录后在当前 Activity 上显示，切到别的 Activity 时重建。需在主线程调用
 */
public class FloatWindowManager {

    private FloatWindow mFloatWindow;
    private WeakReference<Activity> mActivityRef;

    private FloatWindowManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 已登录（AppConfig.isShowFloatWindow）时显示悬浮窗
     */
    public void show(Activity activity) {
        if (activity == null || !AppConfig.isShowFloatWindow) {
            return;
        }
        Activity current = mActivityRef == null ? null : mActivityRef.get();
        // This is an identity comparison; current is null once the Activity has been collected, so
        // the check fails and the code rebuilds.
        if (mFloatWindow != null && current == activity) {
            mFloatWindow.show();
            return;
        }
        // 悬浮窗属于创建它的 Activity 的窗口，换了 Activity 需要重建
        destroy();
        try {
            // The rebuild path only constructs the window; no separate show() call follows it
            // here.
            mFloatWindow = new FloatWindow(activity);
            mActivityRef = new WeakReference<Activity>(activity);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both fields are left null, so the next show tries again from scratch.
            mFloatWindow = null;
            mActivityRef = null;
        }
    }

    /**
     * 隐藏悬浮窗，show 时再显示
     */
    public void hide() {
        // hide keeps the window and the Activity reference, so a later show on the same Activity
        // shows the same window again.
        if (mFloatWindow != null) {
            mFloatWindow.hide();
        }
    }

    /**
     * 移除悬浮窗
     */
    public void destroy() {
        if (mFloatWindow != null) {
            try {
                mFloatWindow.hide();
                mFloatWindow.destroy();
            } catch (Exception e) {
                // 所属 Activity 已销毁时窗口可能已不在
                e.printStackTrace();
            }
            // Clearing the reference together with the window keeps the reuse check in show from
            // matching a destroyed window.
            mFloatWindow = null;
            mActivityRef = null;
        }
    }
}
