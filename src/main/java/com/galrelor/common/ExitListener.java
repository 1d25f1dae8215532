package com.galrelor.common;

/**
 * 退出监听（旧版，已过期，请使用 ExitCallback）。取消退出也回调 fail。
 */
public interface ExitListener {
    /**
     * 退出成功
     */
    void ExitSuccess(String msg);

    /**
     * 退出失败或取消退出
     */
    void fail(String msg);
}
