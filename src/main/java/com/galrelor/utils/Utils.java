/*
 * Gathers Android helpers for network state queries, UTF-8 encoding, and version comparison. It
 * resolves the channel, agent and version strings from the APK's zip entries, BuildConfig, an
 * assets properties file and stored data. It persists entry URLs through Seference preferences and
 * checks mobile number format. getAgent builds on getChannel and getAgentByStorage.
 * getSeferencegameuser reads back what saveSeferencegameuser stored, filling only AppConfig fields
 * that are still empty.
 */
package com.galrelor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galrelor.config.AppConfig;
import com.galrelor.log.Logger;
import com.galrelor.model.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
    private static final String LOGTAG = "Utils";

    private final static String ENCODING_UTF8 = "UTF-8";

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all; otherwise it returns that
        // network's isAvailable flag.
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * 检测网络类型
     */
    public static String NetWork_Type(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Expects an active network, because getTypeName is read directly off
        // getActiveNetworkInfo's result; check isNetworkAvailable first.
        return info.getTypeName();
    }

    /**
     * 获取手机网络是否打开
     */
    @SuppressLint("MissingPermission")
    public static boolean isMobileDataEnable(Context context) throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Counts connecting as well as connected, so a mobile link still being set up reports
        // true.
        return netWorkInfo.isConnectedOrConnecting();
    }

    /**
     * 获取wifi网络是否打开
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiDataEnable(Context context) throws Exception
    {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnectedOrConnecting();
    }

    /**
     * To bytes in UTF-8 from string, with a DataOutputStream fallback.
     */
    @SuppressWarnings("resource")
    public static byte[] getUTF8Bytes(String str) {
        // A null string maps to an empty array rather than throwing.
        if (str == null)
            return new byte[0];
        try {
            return str.getBytes(ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(os);
                // The fallback writes modified UTF-8, which encodes NUL and supplementary
                // characters differently from standard UTF-8. writeUTF throws for encodings over
                // 65535 bytes, which ends in an empty array below.
                ds.writeUTF(str);
                byte[] ret = os.toByteArray();
                os.close();
                ds.close();
                // skip the two-byte length prefix written by writeUTF
                byte[] p = new byte[ret.length - 2];
                System.arraycopy(ret, 2, p, 0, p.length);
                return p;
            } catch (IOException e2) {
                return new byte[0];
            }
        }
    }

    /**
     * From bytes in UTF-8 to string.
     */
    public static String getUTF8String(byte[] data) {
        // A null array passes length 0, and the three-argument overload then returns an empty
        // string.
        return getUTF8String(data, 0, data != null ? data.length : 0);
    }

    /**
     * From bytes in UTF-8 to string.
     */
    public static String getUTF8String(byte[] data, int offset, int length) {
        if (data == null)
            return "";
        try {
            // offset and length must lie within data, or the String constructor throws
            // IndexOutOfBoundsException.
            return new String(data, offset, length, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException();
        }
        return arg;
    }

    public  static String getAgent(Context context) {
        String channel = getChannel(context);
        // A non-empty channel from the APK wins outright, since getAgentByStorage returns either
        // stored text or its own non-empty input.
        String agtstr = getAgentByStorage(channel);
        if(!TextUtils.isEmpty(agtstr)){
            return agtstr;
        }

        // Fallback order is BuildConfig AGENT, then the agent property in assets/ejyx.properties,
        // then the fixed default; the properties file is read only when AGENT is empty.
        agtstr = (String) ClazzUtil.getStaticFieldObject("com.galrelor.sdk.BuildConfig", "AGENT");
        if (TextUtils.isEmpty(agtstr)) {
            Properties prop = new Properties();
            try (InputStream in = context.getAssets().open("ejyx.properties")) {
                prop.load(in);
                agtstr = prop.getProperty("agent");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(agtstr)) {
                // 如果还是空的,就用这个默认渠道
                agtstr = "csaz";
            }
        }

        // Applies the stored-agent override to whichever fallback was chosen, so it takes effect
        // only if that value contains app.
        agtstr = getAgentByStorage(agtstr);

        return agtstr;
    }

    /**
     * 获取指定渠道
     */
    private static String getAgentByStorage(String defAgent){
        // Only agents containing app consult FileHelper.readSDFile; an empty result from it keeps
        // defAgent.
        if(!TextUtils.isEmpty(defAgent) && defAgent.contains("app")){
            String storageAgent = FileHelper.readSDFile("ejyxgame");
            if(!TextUtils.isEmpty(storageAgent)){
                return storageAgent;
            }
        }
        return defAgent;
    }

    public static String getChannel(Context context){
        String channel = "";
        ZipFile zipFile = null;
        String appFilePath = context.getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(appFilePath);
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                // indexOf must be greater than 0, so the marker must appear after the first
                // character of the entry name; the first matching entry in zip order is used.
                if(entryName.indexOf("Ejyxchannel")>0){
                    channel = entryName;
                    Logger.d("ret: %s", channel);
                    break;
                }
            }
        } catch (IOException e) {
            Logger.e(e, null);
        }finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore: META-INF/Ejyxchannel_abc_1 yields
        // abc_1. A name with no underscore, one ending in a lone underscore, or no match at all
        // yields an empty string.
        String[] spl = channel.split("_");
        if (spl == null || spl.length < 2) {
            return "";
        }
        channel = channel.substring(spl[0].length() + 1);

        return channel;
    }
    
    public static String getVersion(Context context) {
        // Tries BuildConfig FUSION_SDK_VERSION, then the version property in
        // assets/ejyx.properties, and returns 1.1 when both are empty or unreadable.
        String version = (String) ClazzUtil.getStaticFieldObject("com.galrelor.sdk.BuildConfig", "FUSION_SDK_VERSION");
        if (TextUtils.isEmpty(version)) {
            try (InputStream in = context.getAssets().open("ejyx.properties")) {
                Properties prop = new Properties();
                prop.load(in);
                version = prop.getProperty("version");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(version) ? "1.1" : version;
    }


    /**
     * 入口地址信息保存
     */
    public static void  saveSeferencegameuser(Context context ,LoginInfo loginInfo){
        // Any exception, for example from a null loginInfo, is swallowed, and the keys after the
        // failing one are not saved.
        try{
            Seference sef = new Seference(context);
            sef.savePreferenceData("gameuser","userurl",loginInfo.getUserInfoUrl());
            sef.savePreferenceData("gameuser","orderurl",loginInfo.getOrderUrl());
            sef.savePreferenceData("gameuser","liboaurl",loginInfo.getGiftBagUrl());
            sef.savePreferenceData("gameuser","serviceurl",loginInfo.getGsUrl());
            sef.savePreferenceData("gameuser","tuijianurl",loginInfo.getRecommendUrl());
            sef.savePreferenceData("gameuser","gameurl",loginInfo.getGameUrl());
        }catch (Exception ex){

        }
    }

    public static String getGameurlSeference(Context context){
      // Returns the gameurl stored by saveSeferencegameuser; getSeferencegameuser copies neither
      // this value nor orderurl into AppConfig.
      return   new Seference(context).getPreferenceData("gameuser","gameurl");
    }

    public static  void getSeferencegameuser(Context context){
        Seference sef = new Seference(context);
        // Each AppConfig URL is taken from preferences only while it is still empty, so values
        // already set in memory take priority.
        if(TextUtils.isEmpty(AppConfig.userInfoUrl)){
            AppConfig.userInfoUrl =  sef.getPreferenceData("gameuser","userurl");
        }
        if(TextUtils.isEmpty(AppConfig.giftBagUrl)){
            AppConfig.giftBagUrl =  sef.getPreferenceData("gameuser","liboaurl");
        }
        if(TextUtils.isEmpty(AppConfig.customerServiceUrl)){
            AppConfig.customerServiceUrl =  sef.getPreferenceData("gameuser","serviceurl");
        }
        if(TextUtils.isEmpty(AppConfig.recommendUrl)){
            AppConfig.recommendUrl =  sef.getPreferenceData("gameuser","tuijianurl");
        }
    }

    public static void saveSeferenceisshow(Context context ,String isshow){
       // isshow is stored as a string in its own preference group, separate from the gameuser
       // URLs.
       new Seference(context).savePreferenceData("gameisshow","isshow",isshow);
    }
    public  static String getSeferenisshow(Context context){
        return  new Seference(context).getPreferenceData("gameisshow","isshow");
    }

    /**
     * 比较版本号
     * @return 1 version1更大，2 或 -1 version2更大，0 相同
     */
    public  static int compareVersion(String version1,String version2){
        int ret = 0;
        String[] version1Info = version1.split("\\.");
        String[] version2Info = version2.split("\\.");

        // Compares components pairwise up to the shorter length; 1.2.10 against 1.2.9 returns 1 at
        // the third part, since 10 > 9 as numbers.
        int minLen = Math.min(version1Info.length,version2Info.length);
        for(int i=0;i < minLen;i++){
            int cversion1 = 0;
            int cversion2 = 0;
            try {
                cversion1 = Integer.valueOf(version1Info[i]);
                cversion2 = Integer.valueOf(version2Info[i]);
                if(cversion1>cversion2){
                    ret = 1;
                    return ret;
                }else if(cversion1<cversion2){
                    ret = 2;
                    return ret;
                }
            }catch (NumberFormatException nnf){
                nnf.printStackTrace();
                // If either part is not an integer, that pair is compared as strings, so 1.a
                // against 1.b returns 2; equal strings move on to the next pair.
                int c = version1Info[i].compareTo(version2Info[i]);
                if(c != 0){
                    return c > 0 ? 1 : 2;
                }
            }
        }

        // When all shared parts are equal, the longer version is greater: 1.2 against 1.2.0
        // returns -1, while 1.2.0 against 1.2 returns 1.
        if(ret == 0){
            if(version1Info.length > version2Info.length){
                ret = 1;
            }else if(version1Info.length < version2Info.length){
                ret = -1;
            }
        }

        return ret;
    }
    /**
     * 返回资源值
     */
    public static int getResourceId(Context context, String type, String resName) {
        // Does the same lookup as ResIdUtil.getResId without its null check; 0 means no such
        // resource exists.
        return context.getResources().getIdentifier(resName, type,
                context.getPackageName());
    }

    /*
    * 验证手机格式
    * */
    public static boolean isChinaPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        // Requires exactly eleven digits: one listed three-digit prefix, then eight digits. A 154
        // prefix fails, for example, because 15[0-35-9] leaves out 4.
        String phoneNumberRegex = "^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(phoneNumberRegex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }
}
