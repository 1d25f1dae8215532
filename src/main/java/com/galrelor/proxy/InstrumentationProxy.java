/*
 * Wraps Android's activity creation so that each activity built through either newActivity
 * overload is also registered with the shared ActivitysMonitor instance, while the base
 * Instrumentation still does the actual construction.
 */
package com.galrelor.proxy;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

import com.galrelor.common.ActivitysMonitor;

public class InstrumentationProxy extends Instrumentation {
	
	/**
	 * The base class builds the activity, so if it throws, the exception propagates and nothing is
	 * registered.
	 */
	@Override
	public Activity newActivity(Class<?> clazz, Context context,
			IBinder token, Application application, Intent intent,
			ActivityInfo info, CharSequence title, Activity parent,
			String id, Object lastNonConfigurationInstance)
                    throws IllegalAccessException, InstantiationException {
        Activity activity = super.newActivity(clazz, context, token, application, intent, info, title,
                parent, id, lastNonConfigurationInstance);
        // Registration happens before the activity is returned, so the monitor holds it before the
        // framework goes on to attach and create it.
        ActivitysMonitor.getInstance().addActivity(activity);
		return activity;
	}
	
	/**
	 * This is the class-name overload, with the same registration, so activities are recorded
	 * whichever path the framework uses.
	 */
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Activity activity = super.newActivity(cl, className, intent);
        ActivitysMonitor.getInstance().addActivity(activity);
		return activity;
	}

}
