/*
 * Checks with the server before a payment and shows a notice page when the server returns one.
 * getInstatnce stores the context, listener and payment info in static fields and posts INIT, and
 * the shared static handler then runs the check. A click on the notice and a false check result
 * both lead to pay(). Because all state is static, a second call replaces the data that a pending
 * check will pay with.
 */
package com.galrelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrelor.common.ApiListener;
import com.galrelor.common.ApiListenerInfo;
import com.galrelor.common.PayRequester;
import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.model.PaymentInfo;
import com.galrelor.model.Valid;
import com.galrelor.view.Noticedialog;

public class PayDataRequest {
	private static Context mContext;
	private static PaymentInfo mPayInfo;
	private static Noticedialog mNoticedialog;
	private static final int INIT = 1001;
	private static final int INIT_SUCCESS = 1002;
	private static final int PAY = 1003;
	private static final int SHIAMING = 1004;
	private static PayDataRequest mPayData;
	private ApiListenerInfo listener;
	private static ApiAsyncTask iniTask;
	private static ApiListener mListener;
	/**
	 * Created when the class is initialized, so it binds to the Looper of the thread that first
	 * uses PayDataRequest.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case INIT:
				Init();
				break;
			case INIT_SUCCESS:
				Valid valid = (Valid) msg.obj;
				showNoticedialog(valid.getValid());
				break;
			case 20:
				String err = (String) msg.obj;
				Toast.makeText(mContext,err, Toast.LENGTH_SHORT)
						.show();
				break;
			case PAY:
				pay();
				break;
			// A false check result skips the notice and pays at once; the message text in obj is
			// never read.
			case SHIAMING:
				pay();
				break;
			}
		}
	};

	/**
	 * Only the first call creates the instance, but every call overwrites the static fields and
	 * starts a new check.
	 */
	public static PayDataRequest getInstatnce(Context context,
			PaymentInfo payInfo, ApiListener listener) {
		if (mPayData == null) {
			mPayData = new PayDataRequest();
		}
		mContext = context;
		mListener = listener;
		mPayInfo = payInfo;
		handler.sendEmptyMessage(INIT);

		return mPayData;

	}

	public static void Init() {
		initHttp();
	}

	public static void initHttp() {
		iniTask = EjSDK.get().startShiming(mContext, AppConfig.appId,
				AppConfig.appKey, new ApiRequestListener() {
				
					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							Valid info = (Valid) data;
							if (info.getResult()) {
								sendData(INIT_SUCCESS, data, handler);
							} else {
								sendData(SHIAMING, info.getMsg(), handler);
							}
						} else {
							sendData(20, "网络连接失败，请检查您的网络连接!",
									handler);
						}
					}

					@Override
					public void onError(int status) {
						sendData(20, "网络连接失败，请检查您的网络连接!",
								handler);
					}
				});
	}

	public static void sendData(int id, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = id;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public static void showNoticedialog(String url) {
		// An empty or null page from the server shows nothing and so starts no payment.
		if (!TextUtils.isEmpty(url)) {
			// Built anew with the current context and page unless one is still showing. A click
			// posts PAY before dismissing.
			if (mNoticedialog == null || !mNoticedialog.isShowing()) {
				mNoticedialog = new Noticedialog(mContext, AppConfig.resourceId(
						mContext, "ejyx_MyDialog", "style"), url, new Noticedialog.NoticeListener() {
					@Override
					public void onClick(String v) {
						handler.sendEmptyMessage(PAY);
						mNoticedialog.dismiss();
					}
				});
			}
			mNoticedialog.show();
		}
	}

	/**
	 * Needs mPayInfo from getInstatnce; its converted parameters go to the PayRequester singleton.
	 */
	public static void pay() {
		PayRequester.getInstance().startPay(mContext, mPayInfo.toPayParams());
	}
}
