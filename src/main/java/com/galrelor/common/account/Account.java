/*
 * Account record holding a user name, a uid, a last-login timestamp, a user type and a password
 * kept internally in Base64. setPassword encodes the value and getPassword decodes it, so callers
 * always see the plain value.
 */
package com.galrelor.common.account;

import com.galrelor.utils.Base64;

public class Account {

    public enum UserType {
        VISITOR,//游客账号
        ACCOUNT,//普通账号
        PHONE//手机账号
    }

    private String mUserName;
    private String mPassword;
    private String mUid;
    private long mLastLoginTime;
    private UserType mUserType;

    /**
     * Type defaults to ACCOUNT, and the cache readers override it with the stored type.
     */
    public Account() {
        this.mUserType = UserType.ACCOUNT;
    }

    public Account(String userName, String password, String uid) {
        setUserName(userName);
        setPassword(password);
        setUid(uid);
        this.mUserType = UserType.ACCOUNT;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Decodes what setPassword stored, so the value round-trips to the original text.
     */
    public String getPassword() {
        return Base64.decode(mPassword);
    }

    /**
     * The password must be non-null because getBytes is called on it.
     */
    public void setPassword(String password) {
        byte[] bytes = password.getBytes();
        this.mPassword = Base64.encode(bytes);
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
    }

    public UserType getUserType() {
        return mUserType;
    }

    public void setUserType(UserType userType) {
        this.mUserType = userType;
    }

    /**
     * A zero timestamp means no recorded login and gives 0. Otherwise it returns the elapsed
     * milliseconds since that login.
     */
    public long getLastLoginIntervalMillis() {
        if (0 == mLastLoginTime) {
            return 0;
        }
        return System.currentTimeMillis() - mLastLoginTime;
    }
}
