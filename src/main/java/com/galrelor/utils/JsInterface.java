package com.galrelor.utils;

import android.content.Context;

/**
 * 交给网页的 js 对象（页面中名为 AndroidWebView），持有所在页面的 Context
 */
public class JsInterface {

    private Context mContext;

    public JsInterface(Context context) {
        mContext = context;
    }
}
