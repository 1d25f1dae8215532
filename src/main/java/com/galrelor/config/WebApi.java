package com.galrelor.config;

import android.content.Context;
import android.os.AsyncTask;

import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;

import java.util.HashMap;

/**
 * 接口请求入口：每次请求一个 ApiAsyncTask，放到线程池执行。
 */
public class WebApi {

    private WebApi() {
    }

    /**
     * 发起请求并返回任务（可 cancel）。listener 在主线程回调。
     *
     * @param ctx      调用方上下文（请求本身不需要，保留与调用方一致的签名）
     * @param url      接口地址
     * @param listener 回调
     * @param dataMap  请求参数
     * @param appKey   签名用的 appKey
     */
    public static ApiAsyncTask startThreadRequest(Context ctx, String url, ApiRequestListener listener,
                                                  HashMap<String, Object> dataMap, String appKey) {
        ApiAsyncTask task = new ApiAsyncTask(url, listener, dataMap, appKey);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
