/*
 * Base class for the Robolectric tests in this package. Before each test it starts a new SdkServer
 * on a free loopback port, makes it the JVM's HTTP proxy and resets the SDK's static fields by
 * reflection. After each test it stops the server and destroys the floating-window manager.
 * Subclasses call initGame to get an initialised Activity, waitFor to block until asynchronous
 * callbacks have run, and view to find a view by its resource name.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApplication;
import com.galrelor.common.account.AccountDoubleCache;
import com.galrelor.common.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.sdk.fusion.FusionSdk;
import com.galrelor.utils.FloatWindowManager;
import com.galrelor.utils.ResIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs each test against a fresh server stand-in, with the SDK's process-wide state reset as a
 * new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * The server is started with these same values and rejects any request whose appid or sign
     * does not match them.
     */
    protected static final String APP_ID = "10001";
    protected static final String APP_KEY = "ej10001demoappkey";

    protected SdkServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // start without a port binds port 0, so the system picks a free port. useAsProxy then
        // sends the SDK's plain-HTTP URLs to that port.
        server = SdkServer.start(APP_ID, APP_KEY).useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // static state lives as long as the test JVM's class loader; a real process starts clean
        setStatic(EJYXApplication.class, "mContext", app);
        setStatic(FusionSdk.class, "instance", null);
        for (String name : new String[]{"sInitCallback", "sOldInitListener", "sAccountCallback",
                "sOldLoginListener", "sOldPayListener", "sExitCallback", "sOldExitListener",
                "sOldSwitchAccountListener", "sOldSwitchAccountNotLoginListener",
                "sUserApiListenerInfo", "sPayCallback"}) {
            // The names are listed one by one; if a field is renamed, getDeclaredField throws
            // NoSuchFieldException and every test fails in setup.
            setStatic(EJYXApi.class, name, null);
        }
        // Every static, non-final String field of AppConfig is nulled whatever its name, so a
        // newly added field is reset without editing this code.
        for (Field f : AppConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && f.getType() == String.class) {
                f.set(null, null);
            }
        }
        // These assignments must come after the loop, which would otherwise null these three
        // fields again.
        AppConfig.sessionId = AppConfig.time = AppConfig.token = "";
        AppConfig.isShowFloatWindow = false;
        AppConfig.isPay = false;
        AppConfig.ISACCOUNT = true;
        AppConfig.accountMap.clear();
        // the account file's path is fixed when the cache is built: use this test's storage
        AccountManager.getDefault().setAccountCache(new AccountDoubleCache());
    }

    @After
    public void stopServer() {
        server.stop();
        // Runs even when the test failed, because @After always runs.
        FloatWindowManager.getInstance().destroy();
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on clazz itself, not inherited ones.
        // setAccessible lets private fields be written, but f.set still throws for a static final
        // field.
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets the main looper run until the condition holds (requests finish on their own threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time. When it passes, fail throws an
        // AssertionError, which also ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs the tasks queued on the main looper, so anything posted there from request
            // threads can execute and make the condition true.
            ShadowLooper.idleMainLooper();
            try {
                // A short pause lets the background threads make progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so the loop does not silently continue.
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so tasks posted together with the result also
        // run before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** A game Activity, initialised through EJYXApi as the README tells a game to. */
    protected Activity initGame() {
        // setup() takes the Activity through create, start and resume before it is used.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<InitResult> result = new AtomicReference<>();
        InitParams params = new InitParams();
        params.appId = APP_ID;
        params.appKey = APP_KEY;
        EJYXApi.init(game, params, result::set);
        waitFor("init", () -> result.get() != null);
        // The server's msg is the failure message, so an init error reports its reason.
        assertEquals(result.get().getMsg(), EJYXApi.ResultCode.INIT_SUCCESS, result.get().getResultCode());
        return game;
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        // findViewById gives null when nothing in the hierarchy has that id, which is what
        // StartupTest's assertNotNull checks.
        return activity.findViewById(ResIdUtil.getViewId(activity, idName));
    }
}
