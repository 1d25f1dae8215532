package com.galrelor.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * 日志工具方法
 */
public final class LoggerUtil {

    private LoggerUtil() {
    }

    /**
     * The full stack trace, causes included, as printStackTrace writes it. Null gives "".
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Like String.valueOf, but arrays print their elements (nested arrays too) instead of their
     * type and hash.
     */
    public static String toString(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        // 包一层再去掉外层括号，基本类型数组与嵌套数组都按元素输出
        String text = Arrays.deepToString(new Object[]{object});
        return text.substring(1, text.length() - 1);
    }
}
