package com.galrelor.utils;

import android.content.Context;

import com.galrelor.common.EJYXApplication;

public class StringUtil {

    /**
     * 把字符串转成unicode
     */
    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < str.toCharArray().length; i++) {
            c = str.toCharArray()[i];
            sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /**
     * unicode转成 字符串
     */
    public static String unicodeToString(String unicode) {
        StringBuilder sb = new StringBuilder();
        String strs[] = unicode.split("\\\\u");
        for (int i = 1; i < strs.length; i++) {
            sb.append((char) Integer.parseInt(strs[i], 16));
        }
        return sb.toString();
    }


    /**
     * return unicode String to Normal String
     */
    public static String smartUnicodeToString(String content) {
        int i = 0;
        while ((i = content.indexOf("\\u", i)) > -1) {
            String unicode = content.substring(i, Math.min(i + 6, content.length()));
            if (unicode.matches("\\\\u[0-9a-fA-F]{4}")) {
                content = content.replace(unicode, unicodeToString(unicode));
            }
            i++;
        }
        return content;
    }

    public static String getString(String name){
        Context context=EJYXApplication.getGlobalApplicationContext();
        // A name with no string resource gives id 0, on which getString throws
        // Resources.NotFoundException.
        return context.getString(ResIdUtil.getStringId(context,name));
    }

}
