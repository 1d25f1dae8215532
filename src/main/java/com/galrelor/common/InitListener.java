package com.galrelor.common;

/**
 * 初始化监听（旧版，已过期，请使用 InitCallback）
 */
public interface InitListener {
    /**
     * 初始化成功，msg 为提示信息
     */
    void Success(String msg);

    /**
     * 初始化失败，msg 为失败原因
     */
    void fail(String msg);
}
