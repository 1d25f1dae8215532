package com.galrelor.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 日志入口。Every call goes to one shared LoggerPrinter; nothing is printed until an adapter is
 * added (EJYXApplication adds an AndroidLogAdapter).
 */
public final class Logger {

    private static Printer printer = new LoggerPrinter();

    private Logger() {
    }

    /**
     * 设置日志 tag，对之后的所有日志生效
     */
    public static void tag(String tag) {
        printer.tag(tag);
    }

    public static void addAdapter(@NonNull LogAdapter adapter) {
        printer.addAdapter(adapter);
    }

    /**
     * With no args the text is logged as is, so a lone message may contain %.
     */
    public static void d(@NonNull String format, Object... args) {
        printer.d(format, args);
    }

    public static void i(@NonNull String format, Object... args) {
        printer.i(format, args);
    }

    public static void w(@NonNull String format, Object... args) {
        printer.w(format, args);
    }

    public static void e(@NonNull String format, Object... args) {
        printer.e(format, args);
    }

    /**
     * The stack trace of throwable follows the message; a null format logs the trace alone.
     */
    public static void e(@Nullable Throwable throwable, @Nullable String format, Object... args) {
        printer.e(throwable, format, args);
    }
}
