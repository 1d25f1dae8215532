/*
 * Runs an SDK start-up chain as messages on one Handler: an init request, then storing the
 * returned config, then a version check that may show an update dialog before the caller's
 * listener hears of success. The constructor posts the first message, and each network callback
 * posts the next step back to the same handler. Every request failure goes through message 20,
 * which shows a Toast and calls the listener's onFailure. A separate path copies a bundled APK
 * from assets to the cache directory, and the chain waits until that copy has set a global flag.
 */
package com.galrelor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.model.InitInfo;
import com.galrelor.model.UpdateApp;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.utils.Seference;
import com.galrelor.utils.UserInfo;
import com.galrelor.utils.Utils;
import com.galrelor.view.UpdataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitData {
	private static final int INIT = 34;
	private static final int UPDATE = 35;
	private static final int UPDATE_FAILED = 33;
	private static final int UPDATE_SUCCESS = 32;
	private static final int CACHE_APK = 36;
	private static final int WAIT = 37;
	private static final int INIT_SUCCESS = 38;
	private static final int FLAG_PUSH=103;
	private ApiAsyncTask iniTask;
	public static boolean clientIsTimeDisplay;
	public UpdataDialog select;
	public UpdataDialog coerce;
	private ApiAsyncTask updateTask;
	private Context context;
	private boolean isOpen = true;
	private boolean isUpdate = false;
	private boolean allSend = true;
	private FusionInitListener listener;
	private Seference seference;
	private UserInfo userInfo;
	private String ver_id;
	private int isAutoReg;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * running the InitData constructor, and every step below runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				Init();
				break;
			case INIT_SUCCESS:
				InitInfo initInfo = (InitInfo)msg.obj;
				setInit(initInfo);
				break;
			case FLAG_PUSH:
				// setInit and the WAIT loop both reach the version check only through this
				// forward.
				handler.sendEmptyMessage(UPDATE);
				break;
			case UPDATE_SUCCESS:
				UpdateApp updateApp = (UpdateApp) msg.obj;
				contrastUpdate(updateApp.getNewversion(),
						updateApp.getUpdatetype(), updateApp.getVersionurl(),
						updateApp.getUpdatecontent());
				break;
			case UPDATE:
				updateVersion();
				break;
			// What 20 shows the failure and reports it to the listener.
			case 20:
				String err = (String) msg.obj;
				Toast.makeText(context,err, Toast.LENGTH_SHORT).show();
				listener.onFailure(err);
				break;
			case CACHE_APK:
				toCache();
				break;
			case WAIT:
				// keep polling until the cached APK is available
				if (AppConfig.isApkCacheExist) {
					handler.sendEmptyMessage(FLAG_PUSH);
				} else {
					// Each pass re-posts itself at once, so the loop ends only when
					// AppConfig.isApkCacheExist reads true.
					handler.sendEmptyMessage(WAIT);
				}
				break;
			}
		}
	};

	public InitData(Context context, String verid, Boolean isOpen,
			FusionInitListener listener) {
		this.context = context;
		this.ver_id = verid;
		this.listener = listener;
		this.isOpen = isOpen;
		seference = new Seference(context);
		userInfo = new UserInfo();
		// isAutoReg is 1 only when neither the stored preferences data nor the user file exists;
		// if either one exists it is 0.
		if (!seference.isExistData() && !userInfo.isFile()) {
			isAutoReg = 1;
		} else
			isAutoReg = 0;
		// Posted rather than called, so the init request starts on a later pass of the handler's
		// loop, after the constructor has returned.
		handler.sendEmptyMessage(INIT);
	}

	public void Init() {
		initHttp();
	}

	/**
	 * Copies an asset to path in 1 KB chunks and returns true only when the copy and both closes
	 * finish; an IOException shows a Toast and returns false. createNewFile leaves an existing
	 * file in place, and the output stream then truncates it, so an older copy is replaced.
	 */
	public boolean retrieveApkFromAssets(Context context, String fileName,
										  String path) {
		InputStream is = null;
		boolean copied = false;
		try {
			File file = new File(path);
			is = context.getAssets().open(fileName);

			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);

			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

			fos.close();

			is.close();
			copied = true;
		} catch (IOException e) {
			Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}
		return copied;

	}

	/**
	 * A non-null result with isResult true moves on to INIT_SUCCESS. A false result reports the
	 * server's message, and a null result or an error status reports a fixed connection message,
	 * all through message 20.
	 */
	public void initHttp() {
		iniTask = EjSDK.get().startInit(context, AppConfig.appId,
				AppConfig.appKey, ver_id, new ApiRequestListener() {

					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							InitInfo info = (InitInfo) data;
							if (info.isResult()) {
								sendData(INIT_SUCCESS,data,handler);
							} else {
								sendData(20, info.getMsg(), handler);
							}

						} else {
							sendData(20,
									"网络连接失败，请检查您的网络连接!", handler);
						}
					}

					@Override
					public void onError(int status) {
						Logger.e("init fail: status code=%d", status);
						sendData(20, "网络连接失败，请检查您的网络连接!",
								handler);
					}

				});
	}

	/**
	 * An empty ver_id falls back to Utils.getAgent; any other value, null included, is sent as is,
	 * since equals is called on the literal. An exception is only printed and no message is
	 * posted.
	 */
	public void updateVersion() {
		try {
			String agent = Utils.getAgent(context);
			if ("".equals(ver_id)) {
				updateHttp(agent);
			} else {
				updateHttp(ver_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like initHttp: a true getResult posts UPDATE_SUCCESS with the UpdateApp, and any other
	 * outcome goes to message 20, with a fixed text for a null result.
	 */
	public void updateHttp(String verid) {
		updateTask = EjSDK.get().startUpdateApp(context, AppConfig.appId,
				AppConfig.appKey,verid, new ApiRequestListener() {
					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							UpdateApp update = (UpdateApp) data;
							if (update.getResult()) {
								sendData(UPDATE_SUCCESS,
										data, handler);
							} else {
								sendData(20,
										update.getMsg(),
										handler);
							}

						} else {
							sendData(20, "请求错误!", handler);
						}
					}

					@Override
					public void onError(int status) {
						sendData(20, "网络连接失败，请检查您的网络连接!",
                                handler);
				
					}
				});
	}

	/**
	 * obtainMessage takes a pooled Message that already targets this handler, so sendToTarget
	 * queues it there.
	 */
	public void sendData(int what, Object data, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		msg.sendToTarget();
	}
	public void toCache(){
		// The copy always goes to temp.apk in the app's cache directory and replaces any earlier
		// copy.
		String path = context.getCacheDir().getAbsolutePath()+"/temp.apk";
		AppConfig.isApkCacheExist = retrieveApkFromAssets(context, "HeepayService.apk", path);
		handler.sendEmptyMessage(WAIT);
	}

	public void setInit(InitInfo info) {
		try {
				// If setInitConfig throws, the exception is printed and FLAG_PUSH is never posted,
				// so the listener gets no callback.
				AppConfig.setInitConfig(info);

				handler.sendEmptyMessage(FLAG_PUSH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When newVersion is true, type must not be null. Type "2" goes to SelectUpdata and any other value
	 * to CoerceUpdata. Both report success as soon as the dialog is shown, without waiting for a
	 * click. With no update, onSuccess fires only if isOpen and allSend are set, but the Toast
	 * shows in every case.
	 */
	public void contrastUpdate(Boolean newVersion, String type, String app_url,
			String content) {
		// newVersion is unboxed here, so a null Boolean throws NullPointerException before either
		// branch runs.
		if (newVersion) {
			if (type.equals("2")) {
				SelectUpdata(content, app_url);
				listener.onSuccess();
			} else {
				CoerceUpdata(content, app_url);
				listener.onSuccess();
			}

		} else if (isOpen && allSend) {
			listener.onSuccess();
		}
		Toast.makeText(context, "初始化成功", Toast.LENGTH_LONG).show();
	}

	public void Downloadwebview(String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		context.startActivity(viewIntent);
	}

	/**
	 * Shows a dialog that can't be cancelled. Its update button opens app_url in a viewer and
	 * closes the dialog, its other button only closes it, and clicks on other views do nothing.
	 * The button ids are looked up by resource name on each click.
	 */
	public void SelectUpdata(String content, final String app_url) {
		select = new UpdataDialog(context, AppConfig.resourceId(context,
				"ejyx_MyDialog", "style"), content, false, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == AppConfig.resourceId(context,
						"button_updata", "id")) {
					Downloadwebview(app_url);
					select.dismiss();
				} else if (v.getId() == AppConfig.resourceId(context,
						"next_button_updata", "id")) {
					select.dismiss();
				}
			}
		});
		select.setCancelable(false);
		select.show();
	}

	/**
	 * Works like SelectUpdata, but passes true rather than false as the dialog's fourth argument
	 * and keeps the dialog in coerce.
	 */
	public void CoerceUpdata(String content, final String app_url) {
		coerce = new UpdataDialog(context, AppConfig.resourceId(context,
				"ejyx_MyDialog", "style"), content, true, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == AppConfig.resourceId(context, "button_updata",
						"id")) {
					Downloadwebview(app_url);
					coerce.dismiss();
				} else if (v.getId() == AppConfig.resourceId(context,
						"next_button_updata", "id")) {
					coerce.dismiss();
				}
			}
		});
		coerce.setCancelable(false);
		coerce.show();
	}
}
