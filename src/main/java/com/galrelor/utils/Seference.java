/*
 * Wraps SharedPreferences access by file name and key. It also keeps a most-recent-first account
 * list in ACCOUNT_FILE_NAME as numbered account_, password_ and uid_ keys starting at 1.
 * readAccounts scans from index 1 up to the first empty account key. saveAccount reads that list
 * again, removes entries with the same account, puts the new one first and rewrites every index.
 * Reads never throw: missing or non-string values come back as an empty string.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SharedPreferences 工具。
 * 旧版保存的账号放在 ACCOUNT_FILE_NAME 文件中：account_i / password_i / uid_i（i 从 1 开始，
 * 1 为最近登录的账号）。
 */
public class Seference {

    /**
     * 旧版账号列表所在的 SharedPreferences 文件
     */
    public static final String ACCOUNT_FILE_NAME = "ejyx_account_file_name";
    private static final String KEY_ACCOUNT = "account_";
    private static final String KEY_PASSWORD = "password_";
    private static final String KEY_UID = "uid_";

    private Context mContext;

    public Seference(Context context) {
        // The application context avoids holding on to an Activity; the fallback covers a null
        // application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getPreferences(String fileName) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，不存在（或不是字符串）返回 ""
     */
    public String getPreferenceData(String fileName, String key) {
        try {
            return getPreferences(fileName).getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    /**
     * 保存字符串
     */
    public void savePreferenceData(String fileName, String key, String value) {
        // apply saves in memory at once and writes to disk in the background.
        getPreferences(fileName).edit().putString(key, value).apply();
    }

    /**
     * 是否有保存的账号
     */
    public boolean isExistData() {
        // Checks only account_1, which any successful saveAccount fills first.
        return !TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE_NAME, KEY_ACCOUNT + 1));
    }

    /**
     * 取账号文件中的密码，key 如 "password_1"
     */
    public String getContentPW(String key) {
        return getPreferenceData(ACCOUNT_FILE_NAME, key);
    }

    /**
     * 保存账号到第一位（最近登录），同名的旧记录被移除，其余依次后移
     */
    public void saveAccount(String account, String password, String uid) {
        // Empty or null accounts are ignored, since an empty account_ key would end the list for
        // readAccounts.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<HashMap<String, String>> list = readAccounts();
        // The loop runs backwards so removing an index does not shift entries it has not checked
        // yet; every duplicate is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(list.get(i).get("account"))) {
                list.remove(i);
            }
        }
        // Example: stored [b, a, c]; saving a gives [a, b, c], and saving d gives [d, b, a, c].
        list.add(0, newRecord(account, password, uid));

        SharedPreferences.Editor editor = getPreferences(ACCOUNT_FILE_NAME).edit();
        // Rewrites indexes 1 to n of the new list; keys beyond n are left as they were.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> item = list.get(i);
            editor.putString(KEY_ACCOUNT + (i + 1), item.get("account"));
            editor.putString(KEY_PASSWORD + (i + 1), item.get("password"));
            editor.putString(KEY_UID + (i + 1), item.get("uid"));
        }
        editor.apply();
    }

    /**
     * 保存的账号列表（"account"、"password"、"uid"），最近登录的在前；没有账号返回 null
     */
    public List<HashMap<String, String>> getContentList() {
        List<HashMap<String, String>> list = readAccounts();
        return list.isEmpty() ? null : list;
    }

    private List<HashMap<String, String>> readAccounts() {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Stops at the first empty account key, so an entry at index 3 after an empty index 2 is
        // never read.
        for (int i = 1; ; i++) {
            String account = getPreferenceData(ACCOUNT_FILE_NAME, KEY_ACCOUNT + i);
            if (TextUtils.isEmpty(account)) {
                break;
            }
            list.add(newRecord(account,
                    getPreferenceData(ACCOUNT_FILE_NAME, KEY_PASSWORD + i),
                    getPreferenceData(ACCOUNT_FILE_NAME, KEY_UID + i)));
        }
        return list;
    }

    private static HashMap<String, String> newRecord(String account, String password, String uid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        // Null password or uid are stored as empty strings, so map values are never null.
        map.put("password", password == null ? "" : password);
        map.put("uid", uid == null ? "" : uid);
        return map;
    }
}
