/*
 * Holds the SDK's constants and the mutable static state that screens share: result and message
 * codes, metadata key names, floating-window visibility flags, URLs, and session and account
 * values. setInitConfig copies the init response into the contact, token, session and flag fields.
 * setLoginConfig copies the login response into uid, time, user name and the floating-window URLs.
 * Anything read before those calls holds its field default. resourceId and isDebug are lookup
 * helpers that touch no other state.
 */
package com.galrelor.config;

import android.content.Context;
import android.content.res.Resources;

import com.galrelor.model.InitInfo;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.ClazzUtil;

import java.util.HashMap;

/**
 * 应用配置，主要存放应用中需要使用到的常量
 */
public class AppConfig {

    public static final String LOG_TAG = "EJSDK";
    public static final String RESOURCE_PACKAGE_NAME = "com.galrelor.sdk";
    public static final String PRE_LOGIN_METADATA_NAME = "pre_login_class_name";
    public static final String REF_APPLICATION_METADATA_NAME = "ref_application_class_name";
    public static final String CHANNEL_SDK_METADATA_NAME = "channel_sdk_class_name";
    /**
     * Class whose static DEBUG field isDebug reads by reflection.
     */
    public static final String CLASSNAME_FUSION_SDK_BUILD_CONFIG = "com.galrelor.sdk.BuildConfig";
    public static final String SDK_VERSION = "2.2";
    public static final String DEFAULT_AGENT = "csaz";
    public static final String DEFAULT_VERSION = "1.1";

    /**
     * The result and message codes below all have distinct values, so a single switch over
     * msg.what can tell them apart; keep new codes distinct.
     */
    public static final int FLAG_SUCCESS = 0;
    public static final int FLAG_REQUEST_ERROR = 0x02;
    public static final int FLAG_SHOW_POPUP_WINDOW = 0x0E;
    public static final int FLAG_PLATFORM_SUCCESS = 0x12;
    public static final int CODE_BUTTON = 0x13;
    public static final int FLAG_FAIL = 0x14;
    public final static int MSM_PAY_SUCCESS = 0x15;
    public static final int CODE_SUCCESS = 0x03;
    public static final int REGISTER_SUCCESS = 0x04;
    /**
     * log in successfully
     */
    public static final int LOGIN_SUCCESS = 0x05;

    /**
     * Initialized successfully
     */
    public static final int FLAG_INIT_SUCCESS = 0x06;

    /**
     * Initialization failed
     */
    public static final int FLAG_INIT_FAIL = 0x07;

    /**
     * payment success
     */
    public static final int FLAG_PAY_SUCCESS = 0x08;

    public static final int FLAG_PAY_FAIL = 0x09;

    public static final int WEB_PAY_SUCCESS = 0x0A;

    /**
     * Starts false and is not touched by setInitConfig, unlike the other float flags.
     */
    public static boolean isShowFloatWindow = false;

    public static int userType;

    // 平台公告
    public static boolean isShowFloatAnnouncement = true;

    // 礼包
    public static boolean isShowFloatGiftBag = true;

    // 客服
    public static boolean isShowFloatCs = true;

    // 推荐
    public static boolean isShowFloatRecommend = true;

    // 用户中心
    public static boolean isShowFloatUser = true;

    /**
     * The three *New flags start true and stay true until setInitConfig overwrites them.
     */
    public static boolean isShowFloatCsNew = true;

    public static boolean isShowFloatGiftBagNew = true;

    public static boolean isShowFloatAnnouncementNew = true;

    public static String forgetPwUrl;

    public static String platformMoneyUrl;

    /**
     * The new floating logo shows if either the customer-service or the gift-bag entry is on; the
     * announcement flag does not count. For example, Cs "0" and GiftBag "1" gives true.
     */
    public static boolean isShowFloatLogoNew() {
        return isShowFloatCsNew || isShowFloatGiftBagNew;
    }

    public static String customerServiceQq;
    public static String customerServicePhone;

    // 用户名
    public static String userName;

    public static boolean isNotPaying;

    public static String appId;
    public static String appKey;
    public static String uid;
    /**
     * sessionId, time and token start as empty strings rather than null; setInitConfig replaces
     * sessionId and token, and setLoginConfig replaces time.
     */
    public static String sessionId = "";
    public static String time = "";
    public static String token = "";
    public static String agent;


    public static boolean isSwitchAccountAutoLogin;

    public static boolean isPay;
    public static boolean isApkCacheExist;
    public static String userInfoUrl;
    public static String giftBagUrl;
    public static String customerServiceUrl;
    public static String announcementUrl;
    public static String recommendUrl;

    // 旧版登录界面使用
    public static String gametoken;
    public static String ORDERURL;
    public static String TERMSOFSERVICEURL;
    /**
     * 为 false 时旧版登录界面本次不弹出自动登录框
     */
    public static boolean ISACCOUNT = true;
    /**
     * 旧版登录界面当前登录的账号，由 EJYXApi.saveUserToSd 写入文件
     */
    public static HashMap<String, String> accountMap = new HashMap<>();

    /**
     * Overwrites the same three keys each time, so the map only ever holds the latest account, uid
     * and password.
     */
    public static void saveMap(String userName, String password, String uid) {
        accountMap.put("account", userName);
        accountMap.put("password", password);
        accountMap.put("uid", uid);
    }

    /**
     * 设置接口 '初始化' 配置信息
     */
    public static void setInitConfig(InitInfo initBean) {
        // The server values are copied as given; no null or format check is made here.
        AppConfig.customerServiceQq = initBean.getQq();
        AppConfig.customerServicePhone = initBean.getPhone();
        AppConfig.token = initBean.getToken();
        AppConfig.sessionId = initBean.getSession();
        AppConfig.forgetPwUrl = initBean.getForgetPwdUrl();
        // Each flag compares with "1" constant-first, so null or any other value such as "0" turns
        // the entry off without throwing.
        AppConfig.isShowFloatUser = "1".equals(initBean.getFloatUserInfo());
        AppConfig.isShowFloatCs = "1".equals(initBean.getFloatGs());
        AppConfig.isShowFloatGiftBag = "1".equals(initBean.getFloatGiftBag());
        AppConfig.isShowFloatRecommend = "1".equals(initBean.getFloatRecommend());
        AppConfig.isShowFloatAnnouncement = "1".equals(initBean.getFloatAnnouncement());
        AppConfig.isShowFloatCsNew = "1".equals(initBean.getFloatGsNew());
        AppConfig.isShowFloatGiftBagNew = "1".equals(initBean.getFloatGiftBagNew());
        AppConfig.isShowFloatAnnouncementNew = "1".equals(initBean.getFloatAnnouncementNew());
    }

    /**
     * 设置登录接口配置信息
     */
    public static void setLoginConfig(LoginInfo loginBean, String userName) {
        // userName comes from the caller rather than from the response; the URL fields feed the
        // floating-window entries.
        AppConfig.time = loginBean.getTime();
        AppConfig.uid = loginBean.getUid();
        AppConfig.userName = userName;
        AppConfig.userInfoUrl = loginBean.getUserInfoUrl();
        AppConfig.giftBagUrl = loginBean.getGiftBagUrl();
        AppConfig.customerServiceUrl = loginBean.getGsUrl();
        AppConfig.recommendUrl = loginBean.getRecommendUrl();
        AppConfig.announcementUrl = loginBean.getAnnouncementUrl();
    }


    /**
     * Looks the name up in the host app's own package (context.getPackageName()), not in
     * RESOURCE_PACKAGE_NAME; Resources.getIdentifier returns 0 when nothing matches.
     */
    public static int resourceId(Context context, String name, String defType) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, defType, context.getPackageName());
    }

    public static boolean isDebug(){
        // Any result that is not a Boolean, null included, makes this return false.
        Object debug = ClazzUtil.getStaticFieldObject(CLASSNAME_FUSION_SDK_BUILD_CONFIG,"DEBUG");
        if(debug instanceof Boolean){
            return (Boolean)debug;
        }
        return false;
    }
}
