/*
 * Fans log messages out to a list of registered LogAdapters, each of which decides through
 * isLoggable whether to write a given message. The level methods v, d, i, w and e build the text
 * with String.format only when arguments are given, add the stack trace of an optional throwable,
 * and pass the result with the stored tag to the public log method. The json method parses strings
 * that start with a brace or bracket and logs JSON values at debug level through d. Adapters and
 * the tag are kept in plain mutable fields, so register adapters and set the tag before logging.
 */
package com.galrelor.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggerPrinter implements Printer {

    /**
     * Adapters in registration order; each message goes to them in that order, and an adapter
     * added twice receives every message twice.
     */
    private List<LogAdapter> mLogAdapters = new ArrayList<>();
    /**
     * Tag used by every level method; it stays null until tag is called and keeps its value across
     * later calls.
     */
    private String mTag;

    @Override
    public void addAdapter(LogAdapter adapter) {
        mLogAdapters.add(adapter);
    }

    @Override
    public void removeAdapter(LogAdapter adapter) {
        // List.remove drops only the first matching entry, so an adapter added twice stays
        // registered once.
        mLogAdapters.remove(adapter);
    }

    @Override
    public void clearAdapters() {
        mLogAdapters.clear();
    }

    @Override
    public void tag(String tag) {
        this.mTag = tag;
    }

    @Override
    public void log(int priority, Throwable tr, String tag, String msg) {
        // With both a throwable and text, the stack trace is appended directly after the message
        // text with no separator added here.
        if (tr != null && msg != null) {
            msg += LoggerUtil.getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            msg = LoggerUtil.getStackTraceString(tr);
        }
        // With neither a throwable nor text, a fixed placeholder is sent so adapters do not
        // receive null.
        if (tr == null && msg == null) {
            msg = "empty/null message";
        }
        // The tag used is the one passed to this call, not mTag; with no adapters registered the
        // message is dropped.
        for (LogAdapter loggerAdapter : mLogAdapters) {
            if (loggerAdapter.isLoggable(priority, tag)) {
                loggerAdapter.log(priority, tag, msg);
            }
        }
    }

    /**
     * Private overload used by the level methods: it formats the text and supplies the stored mTag
     * as the tag.
     */
    private void log(int priority, @Nullable Throwable tr, @Nullable String format, Object... args) {
        String msg = createMessage(format, args);
        log(priority, tr, mTag, msg);
    }

    private String createMessage(@Nullable String format, Object... args) {
        // Formatting is skipped when there are no arguments, so d("100%") logs "100%", while
        // d("%d%%", 5) logs "5%"; a null format stays null and is later replaced by the trace or
        // the placeholder.
        return format == null || args.length == 0 ? format : String.format(format, args);
    }

    @Override
    public void v(@NonNull String format, Object... args) {
        log(Log.VERBOSE, null, format, args);
    }

    @Override
    public void d(@NonNull String format, Object... args) {
        log(Log.DEBUG, null, format, args);
    }

    @Override
    public void d(Object object) {
        // Calls the private varargs log with no arguments, so the object's text is never run
        // through String.format.
        log(Log.DEBUG, null, LoggerUtil.toString(object));
    }

    @Override
    public void i(@NonNull String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    @Override
    public void w(@NonNull String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    @Override
    public void w(@Nullable Throwable throwable, @Nullable String format, Object... args) {
        // The format may be null, in which case only the throwable's stack trace is logged at warn
        // level.
        log(Log.WARN, throwable, format, args);
    }

    @Override
    public void e(@NonNull String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    @Override
    public void e(@Nullable Throwable throwable, @Nullable String format, Object... args) {
        log(Log.ERROR, throwable, format, args);
    }

    @Override
    public void json(@NonNull Object json) {
        // Strings are parsed first, so malformed JSON fails here; a string starting with neither a
        // brace nor a bracket logs nothing, and objects of any other type are ignored.
        if (json instanceof String) {
            try {
                String jsonStr = (String) json;
                if (jsonStr.startsWith("{")) {
                    jsonObject(new JSONObject(jsonStr));
                }
                if (jsonStr.startsWith("[")) {
                    jsonArray(new JSONArray(jsonStr));
                }
            } catch (JSONException e) {
                // Parse errors go to the standard error stream through printStackTrace, not to the
                // registered adapters.
                e.printStackTrace();
            }
        } else if (json instanceof JSONObject) {
            jsonObject((JSONObject) json);
        } else if (json instanceof JSONArray) {
            jsonArray((JSONArray) json);
        }
    }

    private void jsonObject(JSONObject jsonObject) {
        // Because a non-varargs overload is preferred, this calls d(Object), so the compact JSON
        // text goes through LoggerUtil.toString and is logged at debug level without
        // String.format.
        d(jsonObject.toString());
    }

    private void jsonArray(JSONArray jsonArray) {
        d(jsonArray.toString());
    }
}
