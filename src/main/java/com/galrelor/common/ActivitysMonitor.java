/*
 * Singleton that keeps weak references to activities and can replace an activity's Application
 * field by reflection with a configured target application. addActivity ignores an activity it
 * already holds. The private helpers read or reset a list field on one specific Application class,
 * returning zero or doing nothing for null or any other class. startMonitor starts its background
 * thread at most once.
 */
package com.galrelor.common;

import android.app.Activity;
import android.app.Application;

import com.galrelor.log.Logger;
import com.galrelor.utils.ClazzUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 将 Activity 的 Application 替换为目标 Application */
public class ActivitysMonitor {

  private Application mTargetApplication;

  /**
   * Weak references keep this list from holding activities in memory.
   */
  private List<WeakReference<Activity>> mActivities = new ArrayList<>();

  private Thread mMonitorThread;

  private ActivitysMonitor() {}

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialization
   * makes creation happen once.
   */
  private static class Holder {
    private static final ActivitysMonitor sInstance = new ActivitysMonitor();
  }

  public static ActivitysMonitor getInstance() {
    return Holder.sInstance;
  }

  public void setTargetApplication(Application targetApplication) {
    mTargetApplication = targetApplication;
  }

  /**
   * Compares by identity, so adding the same activity twice keeps one entry.
   */
  public void addActivity(Activity activity) {
    for (WeakReference<Activity> ref : mActivities) {
      if (ref.get() == activity) {
        return;
      }
    }
    mActivities.add(new WeakReference<>(activity));
  }

  public void startMonitor() {
    // The null check means repeated calls start no second thread.
    if (mMonitorThread == null) {
      mMonitorThread =
          new Thread(
              () -> {
                // 空循环，线程一直运行不退出
                while (true) {}
              });
      mMonitorThread.start();
    }
  }

  /**
   * 替换Application
   *
   * @param activity 需要替换 Application 的 activity
   */
  private void replaceApplication(Activity activity) {
    Logger.d("Application: %s", mTargetApplication);
    // With no target set, the activity keeps its own application and only the log line runs.
    if (mTargetApplication != null) {
      Logger.d("Application: className=%s", mTargetApplication.getClass().getName());
      Logger.d("replace before application: className=%s", activity.getApplication().getClass());
      // 替换成特定的application
      ClazzUtil.setField(activity, "mApplication", mTargetApplication);
      Logger.d("activity: className=%s", activity.getClass().getName());
      Logger.d(
          "replaced application: className=%s", activity.getApplication().getClass().getName());
    }
  }

  /**
   * 监测具体的 application 的 activityList 条目
   *
   * @param application 指定的 application
   * @return activityList 的条目数
   */
  private int getActivityCount(Application application) {
    // The class-name check guards the cast below; any other application reports 0.
    if (application == null
        || !application.getClass().getName().equals("com.kingcheergame.jqgamesdk.app.JqApplication")) {
      Logger.d("application: mActivityList size=%s", 0);
      return 0;
    }
    List<Activity> activityList =
        (ArrayList<Activity>) ClazzUtil.getFieldObject(application, "mActivityList");
    Logger.d("application: mActivityList size=%s", activityList.size());
    return activityList.size();
  }

  /**
   * 清除listActivitys
   *
   * @param application 需要操作的 application
   */
  private void clearActivitys(Application application) {
    if (application == null
        || !application.getClass().getName().equals("com.kingcheergame.jqgamesdk.app.JqApplication")) {
      return;
    }
    // Assigns a new empty list instead of clearing the old one, so anyone holding the old list
    // still sees its entries.
    ClazzUtil.setField(application, "mActivityList", new ArrayList<Activity>());
  }
}
