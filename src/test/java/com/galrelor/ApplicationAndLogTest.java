/*
 * Tests that EJYXApplication forwards Application lifecycle calls to the game's own Application,
 * named in meta-data, and that Logger writes to logcat under the tag EJSDK. GameApplication counts
 * each callback in a static map, which the first test clears before driving the proxy and reads
 * afterwards.
 */
package com.galrelor;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.galrelor.common.EJYXApplication;
import com.galrelor.log.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ApplicationAndLogTest extends SdkTestCase {

    /** The game's own Application, named by ref_application_class_name. */
    public static class GameApplication extends Application {
        /**
         * TreeMap keeps its keys sorted, so toString lists them alphabetically; the expected
         * string below relies on this.
         */
        static final Map<String, Integer> calls = new TreeMap<>();
        static Context base;

        @Override protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            GameApplication.base = base;
            calls.merge("attachBaseContext", 1, Integer::sum);
        }

        @Override public void onCreate() {
            calls.merge("onCreate", 1, Integer::sum);
        }

        @Override public void onConfigurationChanged(Configuration newConfig) {
            calls.merge("onConfigurationChanged", 1, Integer::sum);
        }

        @Override public void onLowMemory() {
            calls.merge("onLowMemory", 1, Integer::sum);
        }

        @Override public void onTerminate() {
            calls.merge("onTerminate", 1, Integer::sum);
        }
    }

    @Test
    public void proxyApplicationForwardsEachCallToTheGameApplicationOnce() throws Exception {
        ChannelModeTest.setMeta(app, "ref_application_class_name", GameApplication.class.getName());
        // a new process: the proxy forwards each call once per process
        Field once = EJYXApplication.class.getDeclaredField("sExecuteMethodMap");
        once.setAccessible(true);
        ((Map<?, ?>) once.get(null)).clear();
        // Static counters survive between tests, so they are reset as well.
        GameApplication.calls.clear();

        EJYXApplication proxy = new EJYXApplication();
        // attachBaseContext is protected, so it is called by reflection with the test
        // application's base context.
        Method attach = EJYXApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(proxy, app.getBaseContext());
        // Every callback is driven twice; counts of 1 show that the second round is not forwarded.
        for (int i = 0; i < 2; i++) {
            proxy.onCreate();
            proxy.onConfigurationChanged(new Configuration());
            proxy.onLowMemory();
            proxy.onTerminate();
        }
        assertEquals("{attachBaseContext=1, onConfigurationChanged=1, onCreate=1, onLowMemory=1, onTerminate=1}",
                GameApplication.calls.toString());
        // The game Application receives the very context passed to the proxy, and the proxy
        // registers itself as the global application context.
        assertSame(app.getBaseContext(), GameApplication.base);
        assertSame(proxy, EJYXApplication.getGlobalApplicationContext());
    }

    @Test
    public void loggerWritesInfoAndErrorsToLogcatButNotDebugOutsideADebugBuild() {
        // The arguments fill the format as String.format does: "order %s of %d yuan" with "cp-1"
        // and 6 gives "order cp-1 of 6 yuan". endsWith allows for a prefix in the logged line.
        Logger.i("order %s of %d yuan", "cp-1", 6);
        Logger.e(new IllegalStateException("boom"), "pay failed");
        Logger.d("not in a release build");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EJSDK");
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.INFO && l.msg.endsWith(" order cp-1 of 6 yuan")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("pay failed")));
        // The message and the throwable's class and text both appear in ERROR entries.
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("IllegalStateException: boom")));
        // No entry at any level carries the debug message in this test setup.
        assertTrue(logs.stream().noneMatch(l -> l.msg.contains("not in a release build")));
    }
}
