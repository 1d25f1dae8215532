package com.galrelor.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * What Logger delegates to. LoggerPrinter is the implementation.
 */
public interface Printer {

    void addAdapter(LogAdapter adapter);

    void removeAdapter(LogAdapter adapter);

    void clearAdapters();

    /**
     * Sets the tag used by every later v/d/i/w/e/json call.
     */
    void tag(String tag);

    /**
     * Sends one message with an explicit tag to the adapters.
     */
    void log(int priority, @Nullable Throwable throwable, @Nullable String tag, @Nullable String message);

    void v(@NonNull String format, Object... args);

    void d(@NonNull String format, Object... args);

    void d(Object object);

    void i(@NonNull String format, Object... args);

    void w(@NonNull String format, Object... args);

    void w(@Nullable Throwable throwable, @Nullable String format, Object... args);

    void e(@NonNull String format, Object... args);

    void e(@Nullable Throwable throwable, @Nullable String format, Object... args);

    /**
     * Accepts a JSON string, JSONObject or JSONArray.
     */
    void json(@NonNull Object json);
}
