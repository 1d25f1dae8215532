/*
 * Turns JSON response strings into model objects for init, update checks, SMS codes, login, pay
 * lists, order placement, logout, real-name checks and fusion payment. Each static method builds
 * its model and copies the top-level "result" flag and "msg". Most methods read the nested "data"
 * object only when result is true, so a failed response yields a model with just those two fields
 * set. parseRequestSMS reads data whenever it is present, and parseLogout never reads it. Most
 * fields come from opt* getters, so absent keys become "", false or 0 rather than errors, and
 * parseGetPay also writes AppConfig.platformMoneyUrl.
 */
package com.galrelor.http;

import com.galrelor.config.AppConfig;
import com.galrelor.model.CodeMsg;
import com.galrelor.model.InitInfo;
import com.galrelor.model.LoginInfo;
import com.galrelor.model.Msg;
import com.galrelor.model.OrderInfo;
import com.galrelor.model.PayConfig;
import com.galrelor.model.PayData;
import com.galrelor.model.PayMsg;
import com.galrelor.model.Reward;
import com.galrelor.model.UpdateApp;
import com.galrelor.model.Valid;
import com.galrelor.sdk.fusion.entity.PlaceOrderResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

	//解析初始化的返回内容
	public static Object parseInitResult(String initInfo) throws JSONException{
		InitInfo info = new InitInfo();
		JSONObject object = new JSONObject(initInfo);
		// optBoolean gives false when "result" is absent or not boolean-like, so such a response
		// is treated as a failure and data is skipped.
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.getResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			info.setToken(data.optString("token"));
			info.setSession(data.optString("sessid"));
			info.setQq(data.optString("qq"));
			info.setPhone(data.optString("phone"));
			info.setForgetPwdUrl(data.optString("fpwd"));
			info.setFloatGiftBag(data.optString("libaofloat"));
			info.setFloatUserInfo(data.optString("userfloat"));
			info.setFloatGs(data.optString("servicefloat"));
			info.setFloatRecommend(data.optString("tuijianfloat"));
			info.setFloatAnnouncement(data.optString("gonggaofloat"));
			info.setFloatGiftBagNew(data.optString("libaonew"));
			info.setFloatGsNew(data.optString("servicenew"));
			info.setFloatAnnouncementNew(data.optString("announcement_new"));
		}
		return info;
	}

	//更新接口
	public static Object parseUpdateApp(String initInfo) throws JSONException{
		UpdateApp info = new UpdateApp();
		JSONObject object = new JSONObject(initInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.getResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			info.setAnnouncemenstatus(data.optBoolean("announcemenstatus"));
			info.setAnnouncementurl(data.optString("announcementurl"));
			info.setUpdatecontent(data.optString("updatecontent"));
			info.setNewversion(data.optBoolean("newversion"));
			info.setVersionurl(data.optString("versionurl"));
			// updatetype is read with getString, unlike the optString fields above, so a data
			// object lacking that key makes this method throw JSONException instead of returning.
			info.setUpdatetype(data.getString("updatetype"));
		}
		return info;
	}
	//获取验证码
	public static Object parseRequestSMS(String smsInfo) throws JSONException{
		CodeMsg codeMsg = new CodeMsg();
		JSONObject object = new JSONObject(smsInfo);
		codeMsg.setResult(object.optBoolean("result"));
		codeMsg.setMsg(object.optString("msg"));
		// data is read whatever result says, and the null check lets a response without data still
		// return result and msg with the code left unset.
		JSONObject data = object.optJSONObject("data");
		if(data != null){
			codeMsg.setCode(data.optString("code"));
		}
		return codeMsg;
	}

	//解析登录的返回内容
	public static Object parseLoginResult(String loginInfo) throws JSONException{
		LoginInfo info = new LoginInfo();
		JSONObject object = new JSONObject(loginInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.getResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			info.setGameToken(data.optString("gametoken"));
			info.setTime(data.optString("time"));
			info.setUid(data.optString("uid"));
			info.setUserInfoUrl(data.optString("userurl"));
			info.setOrderUrl(data.optString("orderurl"));
			info.setUserName(data.optString("uname"));
			info.setPwd(data.optString("pwd"));
			info.setGiftBagUrl(data.optString("libaourl"));
			info.setGsUrl(data.optString("service"));
			info.setRecommendUrl(data.optString("tuijian"));
			info.setValid(data.optString("valid"));
			info.setGameUrl(data.optString("gameurl"));
			info.setAccountId(data.optString("accountId"));
			info.setAnnouncementUrl(data.optString("gonggaourl"));
		}
		return info;
	}

	//解析支付列表的返回内容
	public static Object parseGetPay(String payInfo) throws JSONException{
		// Builds a PayConfig holding the currency figures, a list of pay methods and a list of
		// reward tiers; both lists are set only on a true result.
		PayConfig info = new PayConfig();
		List<PayData>payList = new ArrayList<>();
		List<Reward>rewardList = new ArrayList<>();
		JSONObject object = new JSONObject(payInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.isResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			// optInt returns 0 for a missing or non-numeric value, so an incomplete data object
			// yields zeros instead of an error.
			info.setGlod(data.optInt("glod"));
			info.setMoney(data.optInt("money"));
			info.setRate(data.optInt("rate"));
			info.setActivity(data.optString("activity"));
			// This is stored in the global AppConfig rather than on the returned PayConfig, so
			// later readers of platformMoneyUrl see the value from the most recent successful
			// parse.
			AppConfig.platformMoneyUrl = data.optString("purl");
			JSONArray jsonArray = data.optJSONArray("paylist");
			// Each paylist element becomes one PayData in array order; overdrawn is read as a
			// long, defaulting to 0.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					PayData payData = new PayData();
					payData.setOverdrawn(jsonObject.optLong("overdrawn"));
				    payData.setPayChar(jsonObject.optString("paychar"));
				    payData.setPayName(jsonObject.optString("payname"));
				    payList.add(payData);
			    }
			info.setPaylist(payList);
			JSONArray rewardArray = data.optJSONArray("reward");
			// The null test lets a response without "reward" produce an empty list; award is read
			// as a double, and optDouble gives NaN when it is missing.
			for (int j = 0; rewardArray != null && j < rewardArray.length(); j++) {
				JSONObject rewardObject = (JSONObject) rewardArray.opt(j);
			    Reward reward = new Reward();
				reward.setAmount(rewardObject.optInt("amount"));
				reward.setAward(rewardObject.optDouble("award"));
				rewardList.add(reward);
			    }
			info.setReward(rewardList);

		}
		return info;
	}

	//查询返回的订单链接
	public static Object parseCenterToPay(String payInfo) throws JSONException{
		PayMsg info = new PayMsg();
		JSONObject object = new JSONObject(payInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.isResult();
		if(result){
			JSONObject jsonObject = object.optJSONObject("data");
			if(jsonObject != null){
				info.setPayUrl(jsonObject.optString("PayUrl"));
				info.setBillno(jsonObject.optString("Billno"));
			}
		}
		return info;
	}

	//解析注销的返回内容
	public static Object parseLogout(String logoutInfo) throws JSONException{
		Msg info = new Msg();
		JSONObject object = new JSONObject(logoutInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		return info;
	}

	//解析请求下单信息的返回内容
	public static Object parseCenteMsmPay(String centemsmInfo) throws JSONException{
		OrderInfo info = new OrderInfo();
		JSONObject object = new JSONObject(centemsmInfo);
		info.setSuccess(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.isSuccess();
		if(result){
			JSONObject jsonObject = object.optJSONObject("data");
			if(jsonObject != null){
				info.setPayUrl(jsonObject.optString("PayUrl"));
				info.setBillno(jsonObject.optString("Billno"));
				JSONObject extinfo = jsonObject.optJSONObject("extinfo");
				if(extinfo != null){
					info.setMz(extinfo.optString("mz"));
					info.setOid(extinfo.optString("oid"));
					info.setSession(extinfo.optString("sessid"));
					info.setSpid(extinfo.optString("spid"));
					info.setSpurl(extinfo.optString("spurl"));
					info.setWzm(extinfo.optString("wzm"));
					info.setSign(extinfo.optString("sign"));
				}
			}
		}
		return info;
	}

	//实名认证查询
	public static Object parseRequestshiming(String shimInfo) throws JSONException{
		Valid info = new Valid();
		JSONObject object = new JSONObject(shimInfo);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.getResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			info.setValid(data.optString("valid"));
		}
		return info;
	}

	/**
	 * Maps a fusion order response onto PlaceOrderResult; the keys mix styles ("order_sign",
	 * "orderNumber", "accessKey") and must match the server exactly.
	 */
	public static Object parseFusionpay(String msg) throws JSONException{
		PlaceOrderResult info = new PlaceOrderResult();
		JSONObject object = new JSONObject(msg);
		info.setResult(object.optBoolean("result"));
		info.setMsg(object.optString("msg"));
		boolean result = info.getResult();
		if(result){
			JSONObject data = object.optJSONObject("data");
			info.setUid(data.optString("uid"));
			info.setOrderId(data.optString("orderid"));
			info.setPaySelf(data.optString("payself"));
			info.setPurl(data.optString("purl"));
			info.setOrderSign(data.optString("order_sign"));
			info.setOrderNumber(data.optString("orderNumber"));
			info.setAccessKey(data.optString("accessKey"));
		}
		return info;
	}
}
