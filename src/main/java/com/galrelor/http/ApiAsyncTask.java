/*
 * doInBackground builds the body, posts it, and turns the reply into one Object: a parsed model,
 * the raw text, or a private Failure holding a code. A non-200 status, an IOException and a parse
 * exception each become a Failure, and onPostExecute tells a Failure from a model by its type. The
 * static helpers endpoint, parse, buildBody, sign and md5 use only their arguments, so they can be
 * called without a task.
 */
package com.galrelor.http;

import android.os.AsyncTask;

import com.galrelor.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次接口请求：在后台线程把参数以表单（UTF-8）POST 到 url，附加签名字段 sign，
 * 按接口名（url 路径最后一段）用 JSONParse 解析返回内容，再在主线程回调 listener。
 * 签名 = md5(按 key 排序的 "key=value" 用 "&" 连接 + appKey)，小写十六进制。
 * 被 cancel 的任务不再回调。
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {

	/** 网络失败（连接、读写异常），没有 HTTP 状态码 */
	public static final int ERROR_NETWORK = -1;
	/** 返回内容无法解析 */
	public static final int ERROR_PARSE = -2;

	/**
	 * The same value serves as the connect limit and the read limit. The read limit applies to
	 * each blocking read, not to the whole body.
	 */
	private static final int TIMEOUT_MS = 15000;
	private static final String CHARSET = "UTF-8";

	private final String mUrl;
	private final ApiRequestListener mListener;
	private final HashMap<String, Object> mDataMap;
	private final String mAppKey;

	public ApiAsyncTask(String url, ApiRequestListener listener,
			HashMap<String, Object> dataMap, String appKey) {
		mUrl = url;
		mListener = listener;
		// 复制一份，调用方之后改动原 map 不影响本次请求
		mDataMap = dataMap == null ? new HashMap<String, Object>() : new HashMap<String, Object>(dataMap);
		// StringBuilder.append(null) would add the text "null", so a null appKey is replaced
		// before sign appends it.
		mAppKey = appKey == null ? "" : appKey;
	}

	@Override
	protected Object doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// Encoding can fail only with UnsupportedEncodingException, an IOException, so it
			// lands in the network-failure branch. A malformed url reaches the same branch through
			// MalformedURLException.
			byte[] body = buildBody(mDataMap, mAppKey).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length lets the body stream without buffering, and the length is the UTF-8
			// byte count; for Chinese text this is larger than the char count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// getResponseCode sends the request and blocks until the status line arrives.
			int status = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, goes to onError as that code.
			if (status != HttpURLConnection.HTTP_OK) {
				Logger.w("request %s: http status %d", endpoint(mUrl), status);
				return new Failure(status);
			}
			String text = readText(conn.getInputStream());
			// AsyncTask skips onPostExecute for a cancelled task, so returning null here only
			// saves the parsing work.
			if (isCancelled()) {
				return null;
			}
			try {
				return parse(endpoint(mUrl), text);
			} catch (Exception e) {
				// JSONException，或 result 为 true 却缺少 data 等
				Logger.w("request %s: reply not parsed: %s", endpoint(mUrl), e.toString());
				return new Failure(ERROR_PARSE);
			}
		} catch (IOException e) {
			Logger.w("request %s: network failure: %s", endpoint(mUrl), e.toString());
			return new Failure(ERROR_NETWORK);
		} finally {
			// Runs on every path, including the early returns above, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null listener makes the request fire-and-forget. The cancel check covers a cancel that
		// arrives after doInBackground has finished.
		if (mListener == null || isCancelled()) {
			return;
		}
		if (result instanceof Failure) {
			mListener.onError(((Failure) result).status);
		} else {
			mListener.onSuccess(result);
		}
	}

	/**
	 * 按接口名选择解析方法；未知接口返回原始文本。
	 */
	static Object parse(String endpoint, String text) throws Exception {
		// Matching is exact and case-sensitive; for example a url ending in sdkinit falls to
		// default, and the listener receives the raw String.
		switch (endpoint) {
			case "SdkInit":
			case "FusionInit":
				return JSONParse.parseInitResult(text);
			case "SdkUpdate":
				return JSONParse.parseUpdateApp(text);
			case "RequestSMS":
				return JSONParse.parseRequestSMS(text);
			case "Register":
			case "Login":
			case "FusionLogin":
				return JSONParse.parseLoginResult(text);
			case "GetPay":
				return JSONParse.parseGetPay(text);
			case "CenterToPay":
				return JSONParse.parseCenteMsmPay(text);
			case "Loginout":
			case "Roleinfo":
			case "ResetPwd":
				return JSONParse.parseLogout(text);
			case "Isshiming":
				return JSONParse.parseRequestshiming(text);
			case "FusionPay":
				return JSONParse.parseFusionpay(text);
			case "VerBack":
				return JSONParse.parseCenterToPay(text);
			default:
				return text;
		}
	}

	/** url 路径的最后一段，例如 .../Api/Common/SdkInit -> SdkInit */
	static String endpoint(String url) {
		String path = url;
		try {
			path = new URL(url).getPath();
		} catch (IOException e) {
			// 不是合法 url 时按原字符串处理
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 表单内容：各参数加上 sign，UTF-8 URL 编码 */
	static String buildBody(Map<String, Object> dataMap, String appKey) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Entries follow HashMap iteration order, unsorted; the signature does not depend on that
		// order because sign sorts the keys itself. String.valueOf turns a null value into "null"
		// in both the body and the signature.
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET)).append('&');
		}
		sb.append("sign=").append(URLEncoder.encode(sign(dataMap, appKey), CHARSET));
		return sb.toString();
	}

	/** 签名：按 key 排序，"key=value" 用 "&" 连接，直接接上 appKey，取 md5 小写十六进制 */
	public static String sign(Map<String, Object> dataMap, String appKey) {
		// Example: {b=2, a=1} with appKey K signs the text a=1&b=2K. The signature is computed
		// over raw keys and values, while the body carries them URL-encoded.
		List<String> keys = new ArrayList<String>(dataMap.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			String key = keys.get(i);
			sb.append(key).append('=').append(String.valueOf(dataMap.get(key)));
		}
		sb.append(appKey);
		return md5(sb.toString());
	}

	static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes(CHARSET));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Each byte gives two hex digits, high nibble first, with leading zeros kept. The
				// & 0xF masks drop the sign extension of negative bytes, so byte -1 (0xFF) gives
				// ff.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this branch is not expected at
			// runtime.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads to end of stream in 4 KB chunks and decodes once at the end, so a UTF-8 character
	 * split across two chunks still decodes whole. The stream is closed even if a read fails.
	 */
	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/** 后台线程到主线程之间传递的失败结果 */
	private static final class Failure {
		final int status;

		Failure(int status) {
			this.status = status;
		}
	}
}
