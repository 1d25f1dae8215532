/*
 * Robolectric tests of EJYXApi account switching, exit, role reporting and the game URL, run
 * against the server fake the tests share. initGame(boolean) initialises the SDK, with or without
 * auto-login after a switch, and waits for INIT_SUCCESS. login creates an account on the server,
 * signs it in through CommonHttpRequest and reports it to Notifier. clickExitDialog checks the
 * exit confirm dialog and presses one of its buttons. Most SDK work is asynchronous, so the tests
 * poll with waitFor or idle the main looper before asserting.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.ExitListener;
import com.galrelor.common.Notifier;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.model.LoginInfo;
import com.galrelor.model.LoginResult;
import com.galrelor.utils.FloatWindowManager;
import com.galrelor.utils.ResIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSwitchExitTest extends SdkTestCase {

    @Test
    public void switchAccountLogsOutHidesTheFloatButtonAndOpensTheLoginDialogAgain() throws Exception {
        Activity game = initGame(true);
        List<String> heard = new ArrayList<>();
        EJYXApi.registerAccountCallback(new AccountCallback() {
            @Override
            public void onSwitchAccount() {
                heard.add("switch");
            }

            @Override
            public void onLoginResult(LoginResult ret) {
                heard.add("login " + ret.getResultCode());
            }
        });
        login(game, "player1");
        // With a logged-in user, onResume shows the floating button; floatWindow reads it so the
        // test can later see it hidden.
        EJYXApi.onResume(game);
        View floatButton = floatWindow();
        assertEquals(View.VISIBLE, floatButton.getVisibility());

        EJYXApi.switchAccount(game);
        // Logout is a server round trip, so the test waits until it has cleared AppConfig.uid
        // before checking the server, the callbacks and the button.
        waitFor("logout", () -> AppConfig.uid == null);
        assertFalse(server.isLoggedIn("player1"));
        // Order matters: the login callback fired during login(), and the switch callback fired
        // only after the logout.
        assertEquals(List.of("login " + EJYXApi.ResultCode.LOGIN_SUCCESS, "switch"), heard);
        assertEquals(View.GONE, floatButton.getVisibility());
        assertEquals(EjLoginDialogActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deprecatedSwitchFormsReachTheirListeners() {
        Activity game = initGame(true);
        List<String> heard = new ArrayList<>();
        EJYXApi.setUserListener(respond -> heard.add("user " + respond));
        EJYXApi.switchAccount();
        // Running the queued main-thread work before the next listener is set lets each call reach
        // only the listener meant for it.
        ShadowLooper.idleMainLooper();
        EJYXApi.setSwitchAccountNotLoginListener(() -> heard.add("not login"));
        EJYXApi.switchAccountNotLogin(game);
        ShadowLooper.idleMainLooper();
        // switchAccountNotLogin logs out but starts no login screen.
        assertNull(shadowOf(game).getNextStartedActivity());
        EJYXApi.setSwitchAccountListener(() -> heard.add("switch"));
        EJYXApi.switchAccount(game);
        // Each of the three forms sends one Loginout request, so a count of three means every
        // logout has reached the server.
        waitFor("three logouts", () -> Collections.frequency(server.requests(), "Loginout") == 3);
        assertEquals(List.of("user logout", "not login", "switch"), heard);
        // only the switch listener is followed by auto-login
        assertEquals(EjLoginDialogActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchIsRefusedWithoutAnAccountListenerAndWhilePaying() {
        // No account or switch listener has been set yet, so the first switch only shows a toast.
        Activity game = initGame();
        EJYXApi.switchAccount(game);
        ShadowLooper.idleMainLooper();
        assertEquals("未设置账号监听，无法切换账号", ShadowToast.getTextOfLatestToast());

        List<String> heard = new ArrayList<>();
        EJYXApi.setSwitchAccountListener(() -> heard.add("switch"));
        AppConfig.isPay = true; // as EjPayWebFragment sets it while its pay page is open
        EJYXApi.switchAccount(game);
        ShadowLooper.idleMainLooper();
        assertEquals("正在支付，暂时不能切换账号", ShadowToast.getTextOfLatestToast());
        // While isPay is true, the switch is refused before the listener is ever called.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void exitDialogReportsSuccessOrCancel() {
        // Exit needs no init; a bare activity is enough to show the dialog.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> old = new ArrayList<>();
        EJYXApi.exit(game, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                old.add("success");
            }

            @Override
            public void fail(String msg) {
                old.add("fail");
            }
        });
        // The same confirm dialog serves both listener styles; its positive button reaches the
        // older ExitListener through ExitSuccess.
        clickExitDialog(game, "ej_common_dialog_multi_positive_btn", "退出游戏");
        assertEquals(List.of("success"), old);

        List<Integer> codes = new ArrayList<>();
        ExitCallback callback = result -> codes.add(result.getResultCode());
        EJYXApi.exit(game, callback);
        clickExitDialog(game, "ej_common_dialog_multi_positive_btn", "退出游戏");
        EJYXApi.exit(game, callback);
        // The negative button reports EXIT_CANCEL, so the codes list holds success and then
        // cancel.
        clickExitDialog(game, "ej_common_dialog_multi_negative_btn", "继续游戏");
        assertEquals(List.of(EJYXApi.ResultCode.EXIT_SUCCESS, EJYXApi.ResultCode.EXIT_CANCEL), codes);
    }

    @Test
    public void roleReportReachesTheServer() {
        Activity game = initGame();
        String uid = login(game, "player2");
        // setExtData takes its values by position: r9 is the role id, Hero the name, 12 the level,
        // s3 the server id and Server Three its name. The server record holds exactly these six
        // fields plus the uid from the login.
        EJYXApi.setExtData(game, "r9", "Hero", "12", "100", "ch1", "1.0", "s3", "Server Three", "", "", "");
        waitFor("role report", () -> !server.roles().isEmpty());
        assertEquals(Map.of("uid", uid, "serverid", "s3", "servername", "Server Three", "roleid", "r9",
                "rolename", "Hero", "rolelevel", "12"), server.roles().get(0));
    }

    @Test
    public void gameUrlIsTheOneOfTheLastLogin() {
        Activity game = initGame();
        // Before any login the URL is the empty string, not null.
        assertEquals("", EJYXApi.getGameUrl(game));
        server.setGameUrl("http://game.example/play?s=1");
        login(game, "player3");
        server.setGameUrl("http://game.example/play?s=2");
        login(game, "player4");
        // Each login replaces the URL, so s=2 from the second login wins; the lower-case form
        // getGameurl returns the same value.
        assertEquals("http://game.example/play?s=2", EJYXApi.getGameUrl(game));
        assertEquals("http://game.example/play?s=2", EJYXApi.getGameurl(game));
    }

    private Activity initGame(boolean switchAccountAutoLogin) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams();
        params.appId = APP_ID;
        params.appKey = APP_KEY;
        // Decides whether a switch is followed by a fresh login screen, as the switch test checks.
        params.isSwitchAccountAutoLogin = switchAccountAutoLogin;
        AtomicReference<InitResult> result = new AtomicReference<>();
        // result::set runs when init finishes, and the wait makes sure later calls run against an
        // initialised SDK.
        EJYXApi.init(game, params, result::set);
        waitFor("init", () -> result.get() != null);
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, result.get().getResultCode());
        return game;
    }

    /** Logs in through the SDK's request layer and tells Notifier, as the account login screen does. */
    private String login(Activity game, String name) {
        String uid = server.addAccount(name, "secret1");
        AtomicReference<Object> reply = new AtomicReference<>();
        // Uses the SDK's real request path, so the server sees an ordinary login.
        CommonHttpRequest.getDefault().login(game, name, "secret1", new HttpRequestListener() {
            @Override
            public void onSuccess(Object data) {
                // This call is what produces the login callback heard in the switch test.
                Notifier.getInstance().loginSuccess(data);
                reply.set(data);
            }

            @Override
            public void onFailure(Object data) {
                reply.set(data);
            }

            @Override
            public void onError(int code, String message) {
                // An error stores its message, so a failed login shows that text as the assertion
                // message below.
                reply.set(message);
            }
        });
        waitFor("login", () -> reply.get() != null);
        // Any reply that is not a LoginInfo fails the test with the reply's text.
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof LoginInfo);
        return uid;
    }

    private static View floatWindow() throws Exception {
        // mFloatWindow is private, so it is read by reflection from the FloatWindowManager
        // singleton.
        Field field = FloatWindowManager.class.getDeclaredField("mFloatWindow");
        field.setAccessible(true);
        return (View) field.get(FloatWindowManager.getInstance());
    }

    private static void clickExitDialog(Activity game, String buttonId, String label) {
        // Idling before the lookup lets the dialog appear; idling again after the click delivers
        // its result to the listener.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出游戏？", ((TextView) dialog.findViewById(
                ResIdUtil.getViewId(game, "ej_common_dialog_msg_tv"))).getText().toString());
        TextView button = dialog.findViewById(ResIdUtil.getViewId(game, buttonId));
        assertEquals(label, button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
