/*
 * Stores the account list in a private SharedPreferences file. Each field uses an index-suffixed
 * key, and a count key records how many accounts there are. Reads rebuild one Account per index
 * from 0 to count minus 1.
 */
package com.galrelor.common.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountPreferenceCache extends AccountCache {

    private static final String FILE_NAME = "ejyx_account_file_name";
    private static final String KEY_PREFIX_USER_NAME = "account_";
    private static final String KEY_PREFIX_PASSWORD = "password_";
    private static final String KEY_PREFIX_UID = "uid_";
    private static final String KEY_PREFIX_USER_TYPE = "user_type_";
    private static final String KEY_COUNT = "count";
    private static final String KEY_PREFIX_LAST_LOGIN_TIME = "last_login_time_";

    @Override
    public void saveAccounts(Context context, List<Account> accounts) {
        // Existing keys are not cleared first. If the list shrinks, entries at higher indexes stay
        // in the file, but the count makes readAccounts ignore them.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();

        for (int i = 0; i < accounts.size(); i++) {
            editor.putString(KEY_PREFIX_USER_NAME + i, accounts.get(i).getUserName());
            // getPassword yields the plain password, and readAccounts re-encodes it through
            // setPassword.
            editor.putString(KEY_PREFIX_PASSWORD + i, accounts.get(i).getPassword());
            editor.putString(KEY_PREFIX_UID + i, accounts.get(i).getUid());
            editor.putLong(KEY_PREFIX_LAST_LOGIN_TIME + i, accounts.get(i).getLastLoginTime());
            editor.putString(KEY_PREFIX_USER_TYPE + i, accounts.get(i).getUserType().toString());
        }

        // The count is what defines the list length on read; without it nothing would be read
        // back.
        editor.putInt(KEY_COUNT, accounts.size());

        // apply saves to disk asynchronously, but the in-memory preferences already hold the new
        // values for the next read.
        editor.apply();
    }

    @Override
    public List<Account> readAccounts(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // With no stored count, the loop is skipped and an empty list is returned.
        int count = preferences.getInt(KEY_COUNT, 0);
        List<Account> accounts = new ArrayList<Account>();
        for (int i = 0; i < count; i++) {
            Account account = new Account();
            // A missing key gives an empty string. That is still passed through setPassword and
            // the other setters.
            account.setUserName(preferences.getString(KEY_PREFIX_USER_NAME + i, ""));
            account.setPassword(preferences.getString(KEY_PREFIX_PASSWORD + i, ""));
            account.setUid(preferences.getString(KEY_PREFIX_UID + i, ""));
            account.setLastLoginTime(preferences.getLong(KEY_PREFIX_LAST_LOGIN_TIME + i, 0));
            String userType = preferences.getString(KEY_PREFIX_USER_TYPE + i,
                    Account.UserType.ACCOUNT.toString());
            // A stored name that matches no UserType makes valueOf throw. A missing key falls back
            // to ACCOUNT.
            account.setUserType(Account.UserType.valueOf(userType));
            accounts.add(account);
        }
        return accounts;
    }
}
