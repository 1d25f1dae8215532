/*
 * Application that wraps a second Application whose class name is read from manifest metadata.
 * attachBaseContext creates that instance reflectively and passes it the base context, and
 * onCreate, onConfigurationChanged, onLowMemory, onTrimMemory and onTerminate each forward to it.
 * Each forwarding hook is guarded by an entry in the static sExecuteMethodMap, so its body runs at
 * most once per process; after the first call onTrimMemory, onLowMemory and onConfigurationChanged
 * only run super. It also keeps the application context in a static for EJYXApi, configures
 * Logger, and records each created activity in ActivitysMonitor.
 */
package com.galrelor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.galrelor.config.AppConfig;
import com.galrelor.log.AndroidLogAdapter;
import com.galrelor.log.Logger;
import com.galrelor.log.PrettyFormatStrategy;
import com.galrelor.utils.ClazzUtil;
import com.galrelor.utils.MetaUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EJYXApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String METHOD_CREATE = "onCreate";
    private static final String METHOD_TRIMMEMORY = "onTrimMemory";
    private static final String METHOD_LOW_MEMORY = "onLowMemory";
    private static final String METHOD_CONFIGURATION_CHANGED = "onConfigurationChanged";
    private static final String METHOD_TERMINATE = "onTerminate";
    private static final String METHOD_ATTACH_BASE_CONTEXT = "attachBaseContext";

    private static Context mContext;
    private static Application mRefApplication;
    /**
     * Keys are the METHOD_ names and the value is set to true once that hook has run. Because the
     * map is static, the guard holds even if a second instance of this class is created.
     */
    private static Map<String, Object> sExecuteMethodMap = new HashMap<>();


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sExecuteMethodMap.get(METHOD_CONFIGURATION_CHANGED) == null) {
            sExecuteMethodMap.put(METHOD_CONFIGURATION_CHANGED, true);
            if(mRefApplication != null) {
                mRefApplication.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lifecycle callbacks are registered on every onCreate, outside the once-only guard.
        registerActivityLifecycleCallbacks(this);

        if (sExecuteMethodMap.get(METHOD_CREATE) == null) {
            sExecuteMethodMap.put(METHOD_CREATE, true);
            // getGlobalApplicationContext returns null until this line has run.
            mContext = this;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Runs only on API 28 (P) and later.
                closeAndroidPDialog();
            }

            // The wrapped application's onCreate runs after this class has set its context and
            // callbacks.
            if(mRefApplication != null) {
                mRefApplication.onCreate();
            }
        }
    }

    /**
     * 关闭Android P的弹窗警告
     */
    private void closeAndroidPDialog() {
        // Two independent reflective steps. The first looks up the PackageParser$Package String
        // constructor and makes it accessible without keeping it. The second gets the current
        // ActivityThread and sets its mHiddenApiWarningShown field to true. A failure in either
        // step is printed and does not stop the other.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (sExecuteMethodMap.get(METHOD_ATTACH_BASE_CONTEXT) == null) {
            sExecuteMethodMap.put(METHOD_ATTACH_BASE_CONTEXT, true);

            // MultiDex is installed before the wrapped class is loaded by name below, so a class
            // held in a secondary dex file can still be found.
            MultiDex.install(this);
            Logger.tag(AppConfig.LOG_TAG);
            Logger.addAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().build()){
                @Override
                public boolean isLoggable(int priority, String tag) {
                    // Outside debug builds only priorities above DEBUG are logged: INFO (4)
                    // passes, while DEBUG (3) and VERBOSE (2) are dropped.
                    return AppConfig.isDebug() || priority > Log.DEBUG;
                }
            });

            // If the metadata is missing or the class cannot be instantiated, mRefApplication
            // stays null and every later forward is skipped.
            String clazzName = MetaUtil.getApplicationMetaValue(this, AppConfig.REF_APPLICATION_METADATA_NAME);
            Logger.d("Loading ref application: classname=%s", clazzName);
            mRefApplication = (Application) ClazzUtil.newInstance(clazzName);
            if(mRefApplication == null) {
                Logger.d("Loaded ref application fail");
            } else {
                Logger.d("Loaded ref application success");
                // attachBaseContext is protected in ContextWrapper, so it is called reflectively,
                // and it receives the same base context this instance got.
                ClazzUtil.invoke(mRefApplication, METHOD_ATTACH_BASE_CONTEXT, Context.class, base);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (sExecuteMethodMap.get(METHOD_LOW_MEMORY) == null) {
            sExecuteMethodMap.put(METHOD_LOW_MEMORY, true);
            if(mRefApplication != null) {
                mRefApplication.onLowMemory();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (sExecuteMethodMap.get(METHOD_TERMINATE) == null) {
            sExecuteMethodMap.put(METHOD_TERMINATE, true);
            if(mRefApplication != null) {
                mRefApplication.onTerminate();
            }
        }
    }

    /**
     * Because of the guard, only the first trim level the process receives is forwarded.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (sExecuteMethodMap.get(METHOD_TRIMMEMORY) == null) {
            sExecuteMethodMap.put(METHOD_TRIMMEMORY, true);
            if(mRefApplication != null) {
                mRefApplication.onTrimMemory(level);
            }
        }
    }

    public static Context getGlobalApplicationContext() {
        return mContext;
    }

    /**
     * Null when no wrapped application was loaded.
     */
    public static Application getRefApplication() {
        return mRefApplication;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation is tracked; the other activity lifecycle callbacks do nothing.
        ActivitysMonitor.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
