/*
 * Runs the SDK's init against the test server and checks what it stores and what it reports. The
 * init helper fills InitParams with the shared app id and a given key, calls EJYXApi.init, and
 * waits for the listener's InitResult. A successful init sends SdkInit and then SdkUpdate, saves
 * server settings into static AppConfig fields, and can show an UpdataDialog whose buttons depend
 * on the version reply. A bad key, or a failure of the second request, ends in INIT_FAILURE. The
 * deprecated initInterface path must reach the old InitListener with the same success text.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrelor.common.EJYXApi;
import com.galrelor.common.InitListener;
import com.galrelor.config.AppConfig;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.view.UpdataDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init job: EJYXApi.init / initInterface -> FusionSdk -> DefaultSdk -> InitData (SdkInit, SdkUpdate). */
public class InitTest extends SdkTestCase {

    private InitResult init(Activity game, String appKey) {
        // The AtomicReference holds the listener's result until waitFor sees that it has been set.
        AtomicReference<InitResult> result = new AtomicReference<>();
        InitParams params = new InitParams();
        params.appId = APP_ID;
        params.appKey = appKey;
        EJYXApi.init(game, params, result::set);
        waitFor("init", () -> result.get() != null);
        return result.get();
    }

    /**
     * Reads a string resource by name, so the expected texts follow the SDK's own resources.
     */
    private String text(String name) {
        return app.getString(ResIdUtil.getStringId(app, name));
    }

    @Test
    public void initStoresTheServerSettingsAndReportsSuccess() {
        // This init field is set to 0, and it is expected to come back as a false
        // AppConfig.isShowFloatGiftBag.
        server.setInitField("libaofloat", "0");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InitResult result = init(game, APP_KEY);
        assertEquals(result.getMsg(), EJYXApi.ResultCode.INIT_SUCCESS, result.getResultCode());
        assertEquals(text("ej_msg_init_success"), result.getMsg());
        assertEquals(text("ej_msg_init_success"), ShadowToast.getTextOfLatestToast());
        // Exactly two requests are sent, in this order, and the update check must carry the
        // session id that init stored.
        assertEquals(Arrays.asList("SdkInit", "SdkUpdate"), server.requests());
        assertFalse(AppConfig.sessionId.isEmpty());
        assertEquals(AppConfig.sessionId, server.lastRequest("SdkUpdate").get("sessid"));
        assertEquals("800012345", AppConfig.customerServiceQq);
        assertTrue(AppConfig.forgetPwUrl, AppConfig.forgetPwUrl.contains("/Page/ForgetPwd"));
        assertTrue(AppConfig.isShowFloatUser);
        assertFalse(AppConfig.isShowFloatGiftBag);
    }

    @Test
    public void newerVersionShowsOptionalOrForcedUpdateDialog() {
        String url = "http://api.sdk-host.example/Page/Download";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument picks the update kind: 2 gives an optional dialog with a next
        // button, and 1 below gives a forced dialog without one.
        server.setLatestVersion("9.9", "2", url, "修复若干问题");
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, init(game, APP_KEY).getResultCode());
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional instanceof UpdataDialog && optional.isShowing());
        assertEquals(View.VISIBLE, optional.findViewById(ResIdUtil.getViewId(app, "next_button_updata")).getVisibility());
        // The update button opens the download URL with ACTION_VIEW and dismisses the dialog.
        optional.findViewById(ResIdUtil.getViewId(app, "button_updata")).performClick();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertFalse(optional.isShowing());

        server.setLatestVersion("9.9", "1", url, "必须更新");
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, init(game, APP_KEY).getResultCode());
        Dialog forced = ShadowDialog.getLatestDialog();
        // Each init builds a new dialog rather than reusing the first one.
        assertTrue(forced != optional && forced.isShowing());
        assertEquals(View.VISIBLE, forced.findViewById(ResIdUtil.getViewId(app, "button_updata")).getVisibility());
        assertEquals(View.GONE, forced.findViewById(ResIdUtil.getViewId(app, "next_button_updata")).getVisibility());
    }

    @Test
    public void wrongKeyOrAFailedUpdateCheckFailsTheInit() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A wrong key fails at SdkInit, and the server's message goes both into the result and
        // into a toast.
        InitResult result = init(game, "wrong-key");
        assertEquals(EJYXApi.ResultCode.INIT_FAILURE, result.getResultCode());
        assertEquals("签名错误", result.getMsg());
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());

        // the server is gone once its init reply has come: the update check fails the init
        AtomicReference<InitResult> failed = new AtomicReference<>();
        InitParams params = new InitParams();
        params.appId = APP_ID;
        params.appKey = APP_KEY;
        EJYXApi.init(game, params, failed::set);
        ShadowLooper.idleMainLooper(); // the SdkInit request goes out
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // until its reply is posted
        }
        // Once the server is stopped, its port is set as the HTTP proxy on loopback.
        // HttpURLConnection then sends the SdkUpdate request to the closed port, and the update
        // check cannot connect.
        String port = String.valueOf(server.port());
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        waitFor("failed update check", () -> failed.get() != null);
        assertEquals(EJYXApi.ResultCode.INIT_FAILURE, failed.get().getResultCode());
        // The failure reports the SDK's network connection message rather than anything from the
        // server.
        assertEquals("网络连接失败，请检查您的网络连接!", failed.get().getMsg());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void deprecatedInitInterfaceTellsTheOldListener() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> heard = new AtomicReference<>();
        // initInterface takes the id and key directly and calls Success or fail instead of
        // returning an InitResult. The prefix stored in heard records which of the two ran.
        EJYXApi.initInterface(game, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String msg) {
                heard.set("Success " + msg);
            }

            @Override
            public void fail(String msg) {
                heard.set("fail " + msg);
            }
        });
        waitFor("old listener", () -> heard.get() != null);
        assertEquals("Success " + text("ej_msg_init_success"), heard.get());
    }
}
