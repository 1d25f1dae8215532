/*
 * Base64 helpers over android.util.Base64 with NO_WRAP, so encoded output has no line breaks. Null
 * or bad input maps to an empty string and never throws.
 */
package com.galrelor.utils;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编解码（UTF-8，不换行），委托给 android.util.Base64
 */
public class Base64 {

    private static final String CHARSET = "UTF-8";

    /**
     * 字节编码为 Base64 字符串，null 得到 ""
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // With NO_WRAP the whole encoding is on one line, whatever the input length.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * Base64 字符串解码为 UTF-8 文本；null 或非法内容得到 ""
     */
    public static String decode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // an empty result.
            byte[] bytes = android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
            // The decoded bytes are read as UTF-8 text, so binary payloads do not survive this
            // method.
            return new String(bytes, CHARSET);
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
