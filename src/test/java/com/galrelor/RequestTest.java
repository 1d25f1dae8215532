/*
 * Drives EjSDK's own calls against the in-process SdkServer that SdkTestCase starts, and reads
 * each reply from an AtomicReference that a small listener fills. One test logs in an account the
 * server was given beforehand and checks the parsed LoginInfo. One feeds a pay-config JSON string
 * straight to JSONParse, with no network. One stops the server and checks that the network error
 * code comes back.
 */
package com.galrelor;

import android.app.Activity;

import com.galrelor.http.ApiAsyncTask;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.http.JSONParse;
import com.galrelor.model.PayConfig;
import com.galrelor.model.LoginInfo;
import com.galrelor.sdk.EjSDK;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request layer (WebApi -> ApiAsyncTask -> listener) through EjSDK's own calls. */
public class RequestTest extends SdkTestCase {

    /**
     * Both callbacks write into the same reference, and whichever fires first is what the test
     * sees. An Integer there means onError ran; any other object is the parsed success reply.
     */
    private static ApiRequestListener into(AtomicReference<Object> result) {
        return new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                result.set(obj);
            }

            @Override
            public void onError(int statusCode) {
                result.set(statusCode);
            }
        };
    }

    @Test
    public void signedLoginReplyIsParsedIntoLoginInfo() {
        Activity game = initGame();
        String uid = server.addAccount("player01", "secret01");
        AtomicReference<Object> result = new AtomicReference<>();
        EjSDK.get().startLogon(game, APP_ID, APP_KEY, "csaz", "player01", "secret01", into(result));
        // waitFor idles the main looper and polls until one of the two callbacks has stored
        // something, or it fails after ten seconds.
        waitFor("login reply", () -> result.get() != null);
        // If onError stored an Integer instead, this cast throws ClassCastException and the test
        // fails there.
        LoginInfo info = (LoginInfo) result.get();
        // The server's msg is the assertion message, so a rejected login reports why.
        assertTrue(info.getMsg(), info.getResult());
        assertEquals(uid, info.getUid());
        assertEquals("player01", info.getUserName());
    }

    @Test
    public void payConfigReplyWithoutRewardsIsParsed() throws Exception {
        // The data has no reward key, so this checks that the parser still gives an empty reward
        // list.
        PayConfig config = (PayConfig) JSONParse.parseGetPay("{\"result\":true,\"msg\":\"\",\"data\":"
                + "{\"glod\":0,\"paylist\":[{\"paychar\":\"wechat\",\"payname\":\"微信支付\"}]}}");
        assertEquals("wechat", config.getPaylist().get(0).getPayChar());
        assertTrue(config.getReward().isEmpty());
    }

    @Test
    public void unreachableServerGivesOnError() {
        String port = String.valueOf(server.port());
        server.stop(); // also clears the proxy setting; point it back at the closed port
        // The proxy points back at a loopback port that nothing listens on any more, so the
        // connection is refused.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        AtomicReference<Object> result = new AtomicReference<>();
        EjSDK.get().startInit(app, APP_ID, APP_KEY, "csaz", into(result));
        waitFor("error", () -> result.get() != null);
        // The boxed ERROR_NETWORK constant is compared with the Integer that onError stored.
        assertEquals(ApiAsyncTask.ERROR_NETWORK, result.get());
    }
}
