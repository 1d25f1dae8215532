package com.galrelor.common;

/**
 * 接口返回监听（旧版登录、支付使用，已过期）。It is an ApiListener, so EJYXApi keeps it as one
 * and the result arrives in onSuccess(Object).
 */
public interface ApiListenerInfo extends ApiListener {
}
