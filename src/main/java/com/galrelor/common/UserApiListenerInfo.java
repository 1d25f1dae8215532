package com.galrelor.common;

/**
 * 账号监听（旧版，已过期，请使用 AccountCallback）
 */
public interface UserApiListenerInfo {
    /**
     * 切换账号时账号已注销，respond 为 "logout"
     */
    void onLogout(Object respond);
}
