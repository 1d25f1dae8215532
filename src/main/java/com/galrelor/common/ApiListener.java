/*
 * Callback that receives a successful API response as an untyped object.
 */
package com.galrelor.common;

/**
 * 接口返回监听器
 */
public interface ApiListener {
    void onSuccess(Object respond);
}
