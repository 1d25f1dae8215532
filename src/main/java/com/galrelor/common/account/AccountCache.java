/*
 * Storage contract for the account list: save writes a whole list and read returns one.
 */
package com.galrelor.common.account;

import android.content.Context;

import java.util.List;

public abstract class AccountCache {
    public abstract void saveAccounts(Context context, List<Account> accounts);

    public abstract List<Account> readAccounts(Context context);
}
