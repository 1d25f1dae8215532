/*
 * Writes each message to Android logcat with Log.println, substituting NO_TAG when the tag is null
 * or empty.
 */
package com.galrelor.log;

import android.text.TextUtils;
import android.util.Log;

public class LogcatStrategy implements LogStrategy {

  private static final String DEFAULT_TAG = "NO_TAG";

  @Override public void log(int priority, String tag, String message) {
    Log.println(priority, TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, message);
  }
}
