/*
 * Holds the in-memory account list and writes every change through an AccountCache. The default
 * instance uses the double cache. init replaces the list with what the cache has stored.
 * addAccount, removeAccount and updateLoginTime change the list and then save the whole list.
 * Accounts are matched by exact user name.
 */
package com.galrelor.common.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    private AccountCache mAccountCache;
    /**
     * Starts as an empty list, so lookups work before init and find nothing.
     */
    private List<Account> mAccounts;

    private AccountManager() {
        mAccounts = new ArrayList<Account>();
    }

    /**
     * The holder idiom builds the default manager with the double cache on the first getDefault
     * call.
     */
    private static class Default {
        private static final AccountManager INSTANCE =
                new Builder().setAccountCache(new AccountDoubleCache()).build();
    }

    public static AccountManager getDefault() {
        return Default.INSTANCE;
    }

    /**
     * Must run after a cache is set. The returned list becomes the live list.
     */
    public void init(Context context) {
        mAccounts = mAccountCache.readAccounts(context);
    }

    public void setAccountCache(AccountCache accountCache) {
        mAccountCache = accountCache;
    }

    public void addAccount(Context context, Account account) {
        // The timestamp is set before storing, so the newest addition wins in getLastLoginAccount.
        account.setLastLoginTime(System.currentTimeMillis());
        if (mAccounts.size() < 1) {
            // A fresh list replaces whatever empty list the cache returned.
            mAccounts = new ArrayList<>();
            mAccounts.add(account);
        } else {
            // An existing name is replaced at the same position. It keeps its stored user type
            // rather than the type on the incoming account.
            int index = indexOfUserName(account.getUserName());
            if (index > -1) {
                //更新前保存原始账号类型
                Account.UserType userType = mAccounts.get(index).getUserType();
                account.setUserType(userType);
                mAccounts.remove(index);
                mAccounts.add(index, account);
            } else {
                // A new name goes to the front, ahead of all existing accounts.
                List<Account> newAccounts = new ArrayList<>();
                newAccounts.add(account);
                newAccounts.addAll(mAccounts);
                mAccounts = newAccounts;
            }
        }
        mAccountCache.saveAccounts(context, mAccounts);
    }

    public void removeAccount(Context context, String userName) {
        int index = indexOfUserName(userName);
        removeAccount(context, index);
    }

    public void removeAccount(Context context, int index) {
        // The range check makes an index of -1 from an unknown name a no-op, and no save happens.
        if (index > -1 && index < mAccounts.size()) {
            mAccounts.remove(index);
            mAccountCache.saveAccounts(context, mAccounts);
        }
    }

    public void updateLoginTime(Context context, String userName) {
        int index = indexOfUserName(userName);

        // An unknown name changes nothing and skips the save.
        if (index > -1) {
            Account account = mAccounts.get(index);
            account.setLastLoginTime(System.currentTimeMillis());
            mAccountCache.saveAccounts(context, mAccounts);
        }
    }

    public Account getLastLoginAccount() {
        if (mAccounts.size() > 0) {
            int lastIndex = 0;

            // Linear scan for the largest timestamp. A tie keeps the earlier index, so times [5,
            // 9, 9] give index 1; an empty list gives null.
            for (int i = 1; i < mAccounts.size(); i++) {
                long lastTime = mAccounts.get(lastIndex).getLastLoginTime();
                long time = mAccounts.get(i).getLastLoginTime();

                if (lastTime < time) {
                    lastIndex = i;
                }
            }

            return mAccounts.get(lastIndex);
        }

        return null;
    }

    public int indexOfUserName(String userName) {
        for (int i = 0; i < mAccounts.size(); i++) {
            String un = mAccounts.get(i).getUserName();
            if (un.equals(userName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contain(String userName) {
        return indexOfUserName(userName) > -1;
    }

    /**
     * Returns the live list, so outside changes bypass the cache until the next save.
     */
    public List<Account> getAccounts() {
        return mAccounts;
    }

    /**
     * Used only by the Default holder to attach the cache after construction.
     */
    private static class Builder {
        private AccountCache mAccountCache;

        public Builder setAccountCache(AccountCache accountCache) {
            this.mAccountCache = accountCache;
            return this;
        }

        public AccountManager build() {
            AccountManager am = new AccountManager();
            am.setAccountCache(mAccountCache);
            return am;
        }
    }
}
