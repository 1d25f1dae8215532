/*
 * Reads one meta-data value from the application's manifest entry and returns it as text. It
 * returns null when the context, key, bundle or value is missing or the package lookup fails.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaUtil {

    /**
     * 取 application 下 meta-data 的值（转为字符串），不存在返回 null
     */
    @SuppressWarnings("deprecation")
    public static String getApplicationMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.get is deprecated, hence the suppression; it returns whatever type the
            // manifest value was parsed into.
            Object value = metaData.get(key);
            // String.valueOf turns non-string values into text; for example, numeric meta-data 123
            // is stored as an Integer and comes back as "123".
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
