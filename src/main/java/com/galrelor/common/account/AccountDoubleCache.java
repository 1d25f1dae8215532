/*
 * Writes accounts to both the preference cache and the file cache. Reads prefer preferences and
 * fall back to the file. When the fallback finds accounts, it copies them back into preferences.
 */
package com.galrelor.common.account;

import android.content.Context;

import java.util.List;

/**
 * Description: 同时保存到SharedPreferences和本地文件中；优先从SharedPreferences中读取<br>
 */

public class AccountDoubleCache extends AccountCache {
    private AccountCache mPreferenceCache;
    private AccountCache mFileCache;

    public AccountDoubleCache() {
        this.mPreferenceCache = new AccountPreferenceCache();
        this.mFileCache = new AccountFileCache();
    }

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        mPreferenceCache.saveAccounts(context, accounts);
        mFileCache.saveAccounts(context, accounts);
    }

    @Override
    public List<Account> readAccounts(Context context) {
        // A null or empty preference result triggers the file read. Preferences could be cleared
        // while the external file remains.
        List<Account> accounts = mPreferenceCache.readAccounts(context);
        if (null == accounts || accounts.size() < 1) {
            accounts = mFileCache.readAccounts(context);
            if (null != accounts && accounts.size() > 0) {
                // Restores preferences so later reads do not need the file.
                mPreferenceCache.saveAccounts(context, accounts);
            }
        }
        return accounts;
    }
}
