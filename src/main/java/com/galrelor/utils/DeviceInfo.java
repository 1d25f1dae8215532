/*
 * Gathers device and app details for requests, with each getter returning a String. It keeps one
 * Context, the application context when there is one. The permission-gated values (IMEI, IMSI,
 * line number, MAC) check the runtime permission first and return an empty string when it is
 * missing or when the system call throws. The other getters read Build fields, display metrics or
 * package info and pass them through nonNull. getUuid prefers ANDROID_ID; failing that, it keeps a
 * random UUID in private preferences so later calls return the same value.
 */
package com.galrelor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 请求中上报的设备信息。需要权限的值（IMEI、IMSI、手机号、MAC）在没有权限时返回 ""
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
@SuppressWarnings("deprecation")
public class DeviceInfo {

    private static final String PREFS_NAME = "ejyx_device";
    private static final String KEY_UUID = "uuid";

    private Context mContext;

    public DeviceInfo(Context context) {
        // The application context avoids holding on to an Activity; the fallback covers a context
        // whose getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用本地生成并保存的 UUID
     */
    public String getUuid() {
        String id = null;
        try {
            // A failure here is only logged, and the flow drops to the stored UUID below.
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback id lives in the ejyx_device preferences under "uuid"; it is generated once
        // and reused until the app data is cleared.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the id returned now is already the stored value,
            // so repeat calls agree.
            prefs.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }

    public String getImei() {
        TelephonyManager tm = getTelephonyManager(Manifest.permission.READ_PHONE_STATE);
        try {
            // A null from the manager becomes an empty string through nonNull, and any exception
            // from the call gives an empty string too.
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Exception e) { // SecurityException 等
            return "";
        }
    }

    public String getImsi() {
        TelephonyManager tm = getTelephonyManager(Manifest.permission.READ_PHONE_STATE);
        try {
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getNativePhoneNumber() {
        TelephonyManager tm = getTelephonyManager(Manifest.permission.READ_PHONE_STATE);
        try {
            return tm == null ? "" : nonNull(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public String getMac() {
        // Checked up front because getMac does not go through getTelephonyManager.
        if (!hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // With no WifiManager or no connection info the result is an empty string.
            return wm == null || wm.getConnectionInfo() == null ? ""
                    : nonNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 屏幕分辨率，如 "1080x1920"
     */
    public String getDeviceScreen() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // For example, width 1080 and height 1920 give "1080x1920"; the numbers follow the current
        // orientation, so landscape swaps them.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String getSerialId() {
        return nonNull(Build.SERIAL);
    }

    public String getSystemInfo() {
        // For example, release 9 on API level 28 gives "Android 9 API 28".
        return "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

    public String getSystemVer() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public String getModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * 游戏包的 versionName
     */
    public String getAppVersion() {
        try {
            // Looks up this app's own package; a lookup failure or a null versionName gives an
            // empty string.
            return nonNull(mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    private TelephonyManager getTelephonyManager(String permission) {
        // Returning null here makes each telephony getter return an empty string without touching
        // the service.
        if (!hasPermission(permission)) {
            return null;
        }
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean hasPermission(String permission) {
        // ContextCompat performs the runtime check and also works on versions that grant
        // permissions at install time.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
