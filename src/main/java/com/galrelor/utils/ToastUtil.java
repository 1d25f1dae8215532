/*
 * Shows a short Toast from any thread. On the main thread it appears at once; from any other
 * thread it is posted to a static Handler bound to the main looper. A null context or an empty
 * message is ignored.
 */
package com.galrelor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短时 Toast，可在任意线程调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so posted Runnables always run on the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // 用 Application Context，避免 Activity 关闭后泄漏
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Comparing loopers detects the main thread; a worker thread with no Looper (myLooper is
        // null) also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
