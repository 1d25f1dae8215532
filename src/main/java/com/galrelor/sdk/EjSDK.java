/*
 * Builds request parameter maps for a set of SDK server endpoints and sends each one through
 * WebApi.startThreadRequest, returning the ApiAsyncTask it gives back. One shared instance from
 * get() lazily creates a single DeviceInfo from the first Context it receives and reuses it for
 * every later call. Most methods merge the caller's appid and ver with device fields, a
 * millisecond request id, and the session id and token read from AppConfig. AppConfig must
 * therefore be filled in before the session-bound calls if those fields are to carry real values.
 * The two pay callbacks build their payloads from a JSON string instead.
 */
package com.galrelor.sdk;

import android.content.Context;

import com.galrelor.config.AppConfig;
import com.galrelor.config.WebApi;
import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.utils.DeviceInfo;
import com.galrelor.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EjSDK {
	
	/**
	 * Created on the first get() call and kept for the life of the process, so every caller shares
	 * it and its deviceInfo.
	 */
	private static EjSDK instance;
    /**
     * Sent as the device field of most requests, always as the text "1" after concatenation with
     * an empty string.
     */
    private static int DEVICE = 1;
    /**
     * Built once from the first Context passed to any method that checks it, and reused afterwards
     * even when a later call passes a different Context.
     */
    DeviceInfo deviceInfo;
	
	/**
	 * Creates the instance on the first call, and repeated calls return that same object.
	 */
	public static EjSDK get(){
		if(instance == null){
			instance = new EjSDK();
		}

		return instance;
	}
	// ****************************	Create Object	***************************** //
	private EjSDK(){
	}

	// *******************************	API	********************************* //
	public ApiAsyncTask startInit(Context context, String appid, String appKey, String ver,
			ApiRequestListener listener) {
		
		// Only the first call finds this null, so the device fields reflect whichever Context
		// arrived first.
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		// Each value is prefixed with an empty string, so a null turns into the text "null" rather
		// than a missing entry; for example, a null IMEI would be sent as imei=null.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("imei", "" + deviceInfo.getImei());
    	dataMap.put("screen", "" + deviceInfo.getDeviceScreen());
    	dataMap.put("serial", "" + deviceInfo.getSerialId());
    	dataMap.put("mobile", "" + deviceInfo.getNativePhoneNumber());
    	dataMap.put("systeminfo", "" + deviceInfo.getSystemInfo());
    	// This is the current time in milliseconds, so 1700000000123 is sent as "1700000000123";
    	// two requests built in the same millisecond get the same id.
    	dataMap.put("requestid", "" + System.currentTimeMillis());
    	dataMap.put("sysversion", "" + deviceInfo.getSystemVer());
    	// The same literal is repeated in every method that sends sdkversion, so changing it means
    	// updating each copy.
    	dataMap.put("sdkversion", "2.2");
    	dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
    	dataMap.put("model", "" + deviceInfo.getModel());
    	dataMap.put("imsi", "" + deviceInfo.getImsi());
    	dataMap.put("mac", "" + deviceInfo.getMac());
    	// idfa, idfv and ua are always sent as empty strings, and iscrack is fixed at "1" here and
    	// in startFusionInit.
    	dataMap.put("idfa", "");
    	dataMap.put("idfv", "");
    	dataMap.put("iscrack", "1");
    	dataMap.put("ua", "");
		// HashMap.toString lists entries in hash order, not in the order they were put.
		Logger.d("init params: %s", dataMap.toString());
		String url = "http://api.sdk-host.example/Api/Common/SdkInit";

		// appKey is handed to WebApi alongside the map rather than placed in it.
		return WebApi.startThreadRequest(context, url, listener, dataMap, appKey);
	}

	/**
	 * Sends no device identifiers except pkversion, but adds the session id and token from
	 * AppConfig.
	 */
	public ApiAsyncTask startUpdateApp(Context context, String appid, String appkey, String ver,
			ApiRequestListener listener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
    	dataMap.put("requestid", "" + System.currentTimeMillis());
    	dataMap.put("sessid", "" + AppConfig.sessionId);
		// token goes in without the empty-string prefix, so a null AppConfig.token stays null
		// here, whereas the other methods send the text "null".
		dataMap.put("token", AppConfig.token);
		String url = "http://api.sdk-host.example/Api/Common/SdkUpdate";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}

	/**
	 * mobile and type are forwarded as text after concatenation, with no local check, on top of
	 * the common appid, udid, version and session block.
	 */
	public ApiAsyncTask startRequestSMS(Context context, String appid, String appkey, String ver,
			String mobile, String type, ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		
		dataMap.put("mobile", "" + mobile);
		dataMap.put("type", "" + type);
		String url = "http://api.sdk-host.example/Api/Common/RequestSMS";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * The account fields are placed in the map as given, so empty arguments are sent as empty
	 * strings and nulls as "null".
	 */
	public ApiAsyncTask startRegister(Context context, String appid, String appkey, String ver,
			String uname, String password, String verifycode, String visitor, ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		
		dataMap.put("uname", "" + uname);
		dataMap.put("password", "" + password);
		dataMap.put("verifycode", "" + verifycode);
		dataMap.put("visitor", "" + visitor);
		String url = "http://api.sdk-host.example/Api/Common/Register";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * Same common block as registration, plus only the user name and password.
	 */
	public ApiAsyncTask startLogon(Context context, String appid, String appkey, String ver,
			String uname, String password, ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		
		dataMap.put("uname", "" + uname);
		dataMap.put("password", "" + password);
		String url = "http://api.sdk-host.example/Api/Common/Login";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * platform is the only caller-specific field, and everything else is the shared session block.
	 */
	public ApiAsyncTask startGetPay(Context context, String appid, String appkey, String ver,
			String platform, ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("platform", "" + platform);
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		String url = "http://api.sdk-host.example/Api/Member/GetPay";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * Every pay argument is converted with an empty-string prefix and not checked here, so an
	 * amount of "6.00" is sent as "6.00" and a null amount becomes "null".
	 */
	public ApiAsyncTask startCenterToPay(Context context, String appid, String appkey, String ver,
			String uid, String amount, String paytarget, String paychar, String pwd, String billno, String extrainfo, 
			String subject, String serverid, String istest, String rolename, String rolelevel, String roleid,
			ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);

		dataMap.put("uid", "" + uid);
		dataMap.put("amount", "" + amount);
		dataMap.put("paytarget", "" + paytarget);
		dataMap.put("paychar", "" + paychar);
		dataMap.put("pwd", "" + pwd);
		dataMap.put("billno", "" + billno);
		dataMap.put("extrainfo", "" + extrainfo);
		dataMap.put("subject", "" + subject);
		dataMap.put("serverid", "" + serverid);
		dataMap.put("istest", "" + istest);
		dataMap.put("rolename", "" + rolename);
		dataMap.put("rolelevel", "" + rolelevel);
		dataMap.put("roleid", "" + roleid);
		String url = "http://api.sdk-host.example/Api/Member/CenterToPay";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}

	/**
	 * Carries only the common session block; the session id and token sent are whatever AppConfig
	 * holds at call time.
	 */
	public ApiAsyncTask startLoginout(Context context, String appid, String appkey, String ver,
			ApiRequestListener listener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		String url = "http://api.sdk-host.example/Api/Member/Loginout";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * Adds mobile and verifycode to the common block.
	 */
	public ApiAsyncTask startResetPwd(Context context, String appid, String appkey, String ver,
            String mobile, String verifycode, ApiRequestListener listener) {

		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);

		dataMap.put("mobile", "" + mobile);
        dataMap.put("verifycode", "" + verifycode);
		String url = "http://api.sdk-host.example/Api/Common/ResetPwd";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * Unlike most methods, this omits sdkversion, pkversion, requestid and token, and always sends
	 * an empty idfa.
	 */
	public ApiAsyncTask startRoleinfo(Context context, String appid, String appkey, String ver,
		String uid, String serverid, String servername, String roleid, String rolename, String rolelevel, ApiRequestListener listener) {

		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());

		dataMap.put("serverid", "" + serverid);
		dataMap.put("servername", "" + servername);
		dataMap.put("roleid", "" + roleid);
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("uid", "" + uid);
		dataMap.put("idfa", "");
		dataMap.put("rolename", "" + rolename);
		dataMap.put("rolelevel", "" + rolelevel);

		String url = "http://api.sdk-host.example/Api/Rolemember/Roleinfo";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * Builds exactly the same fields as startCenterToPay and posts to the same CenterToPay URL, so
	 * both give identical requests for identical arguments.
	 */
	public ApiAsyncTask startsmsPay(Context context, String appid, String appkey, String ver,
			String uid, String amount, String paytarget, String paychar, String pwd, String billno, String extrainfo, 
			String subject, String serverid, String istest, String rolename, String rolelevel, String roleid,
			ApiRequestListener apiRequestListener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);

		dataMap.put("uid", "" + uid);
		dataMap.put("amount", "" + amount);
		dataMap.put("paytarget", "" + paytarget);
		dataMap.put("paychar", "" + paychar);
		dataMap.put("pwd", "" + pwd);
		dataMap.put("billno", "" + billno);
		dataMap.put("extrainfo", "" + extrainfo);
		dataMap.put("subject", "" + subject);
		dataMap.put("serverid", "" + serverid);
		dataMap.put("istest", "" + istest);
		dataMap.put("rolename", "" + rolename);
		dataMap.put("rolelevel", "" + rolelevel);
		dataMap.put("roleid", "" + roleid);
		String url = "http://api.sdk-host.example/Api/Member/CenterToPay";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * Takes no ver argument, so the map has neither ver nor udid, only package info plus the
	 * session id and token.
	 */
	public ApiAsyncTask startShiming(Context context, String appid, String appkey,
			ApiRequestListener listener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
    	dataMap.put("device", "" + DEVICE);
    	dataMap.put("sdkversion", "2.2");
    	dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
    	dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		String url = "http://api.sdk-host.example/Api/Member/Isshiming";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * Builds the same device-field map as startInit but posts it to FusionInit and does not log
	 * it.
	 */
	public ApiAsyncTask startFusionInit(Context context, String appid, String appkey, String ver,
			ApiRequestListener listener) {
		
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("imei", "" + deviceInfo.getImei());
    	dataMap.put("screen", "" + deviceInfo.getDeviceScreen());
    	dataMap.put("serial", "" + deviceInfo.getSerialId());
    	dataMap.put("mobile", "" + deviceInfo.getNativePhoneNumber());
    	dataMap.put("systeminfo", "" + deviceInfo.getSystemInfo());
    	dataMap.put("requestid", "" + System.currentTimeMillis());
    	dataMap.put("sysversion", "" + deviceInfo.getSystemVer());
    	dataMap.put("sdkversion", "2.2");
    	dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
    	dataMap.put("model", "" + deviceInfo.getModel());
    	dataMap.put("imsi", "" + deviceInfo.getImsi());
    	dataMap.put("mac", "" + deviceInfo.getMac());
    	dataMap.put("idfa", "");
    	dataMap.put("idfv", "");
    	dataMap.put("iscrack", "1");
    	dataMap.put("ua", "");
		String url = "http://api.sdk-host.example/Api/Common/FusionInit";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * verinfo is forwarded as an opaque string; payCallback2 calls this with a JSON array in
	 * verinfo and the agent string in ver.
	 */
	public ApiAsyncTask startFusionLogin(Context context, String appid, String appkey, String ver, String verinfo,
			ApiRequestListener listener) {
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);
		dataMap.put("verinfo", "" + verinfo);
		// session id and token are kept out of the log
		HashMap<String, Object> logMap = new HashMap<String, Object>(dataMap);
		logMap.remove("sessid");
		logMap.remove("token");
		Logger.d("login params: %s", logMap.toString());
		String url = "http://api.sdk-host.example/Api/Common/FusionLogin";

		return WebApi.startThreadRequest(context, url, listener, dataMap, appkey);
	}
	/**
	 * Shares the common block with startCenterToPay but sends verinfo in place of uid and the pay
	 * target, password and subject fields.
	 */
	public ApiAsyncTask startFusionPay(Context context, String appid, String appkey, String ver,
			String verinfo, String billno, String amount, String extrainfo, String serverid, String istest, 
			String rolename, String rolelevel, String roleid,
			ApiRequestListener apiRequestListener) {
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", appid);
		dataMap.put("ver", "" + ver);
		dataMap.put("device", "" + DEVICE);
		dataMap.put("udid", "" + deviceInfo.getUuid());
		dataMap.put("sdkversion", "2.2");
		dataMap.put("pkversion", "" + deviceInfo.getAppVersion());
		dataMap.put("requestid", "" + System.currentTimeMillis());
		dataMap.put("sessid", "" + AppConfig.sessionId);
		dataMap.put("token", "" + AppConfig.token);

		dataMap.put("verinfo", "" + verinfo);
		dataMap.put("billno", "" + billno);
		dataMap.put("amount", "" + amount);
		dataMap.put("extrainfo", "" + extrainfo);
		dataMap.put("serverid", "" + serverid);
		dataMap.put("istest", "" + istest);
		dataMap.put("rolename", "" + rolename);
		dataMap.put("rolelevel", "" + rolelevel);
		dataMap.put("roleid", "" + roleid);
		String url = "http://api.sdk-host.example/Api/Member/FusionPay";

		return WebApi.startThreadRequest(context, url, apiRequestListener, dataMap, appkey);
	}
	/**
	 * Ignores deviceInfo and takes appid and the key from AppConfig. The four fixed fields are put
	 * first so keys in appdata override them; for example, appdata {"billno":"B2"} replaces the
	 * billno argument.
	 */
	public ApiAsyncTask payCallback(Context context, String appdata, String vermodule, String zoneId, String billno,
			ApiRequestListener listener) {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("appid", AppConfig.appId);
		dataMap.put("zoneId", zoneId);
		dataMap.put("vermodule", vermodule);
		dataMap.put("billno", billno);
		try {
			// If appdata is not a valid JSON object, the constructor throws before any key is
			// copied, and the request is still sent with only the four fixed fields.
			JSONObject jsonObject = new JSONObject(appdata);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Values keep their JSON types, such as numbers or nested objects, instead of
				// being turned into strings as in the other methods.
				dataMap.put(key, jsonObject.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.sdk-host.example/Api/PayBack/VerBack";
		return WebApi.startThreadRequest(context, url, listener,
				dataMap, AppConfig.appKey);
	}
    /**
     * Wraps the parsed appdata in a one-element array, so {"a":1} becomes [{"a":1}], and sends it
     * as verinfo through startFusionLogin.
     */
    public ApiAsyncTask payCallback2(Context context, String appdata,
                                     ApiRequestListener listener) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(appdata);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Utils.getAgent(context) fills the ver slot and AppConfig supplies appid and key, so
        // AppConfig must be set before this is called.
        return startFusionLogin(context, AppConfig.appId, AppConfig.appKey, Utils.getAgent(context), jsonArray.toString(), listener);
    }
}
