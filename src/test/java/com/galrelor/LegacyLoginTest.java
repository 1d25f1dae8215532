/*
 * Exercises the older login fragments inside a plain FragmentActivity: visitor registration with
 * automatic login, cancelled auto-login of an account read from the user file, and phone
 * registration with an SMS code. host places the fragment in a container with the sycontent id and
 * registers an account callback that stores the LoginResult in login.
 * assertLoggedInAndValidPageOpened checks a successful flow. It requires that the server marks the
 * user logged in, that the name is saved to preferences and to the user file, that the validation
 * page opens in EjWebViewActivity, and that the host finishes. The controller is kept so that
 * destroyGame can end the host after each test.
 */
package com.galrelor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.fragment.EjyxPhoneRegisterFragment;
import com.galrelor.fragment.EjyxUserLoginFragment;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.LoginResult;
import com.galrelor.utils.FileHelper;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.Seference;
import com.galrelor.utils.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LegacyLoginTest extends SdkTestCase {

    /**
     * Set by the account callback, and read by the tests once waitFor sees it set.
     */
    private final AtomicReference<LoginResult> login = new AtomicReference<>();
    /**
     * Kept for destroyGame; it stays null when a test never calls host.
     */
    private ActivityController<FragmentActivity> controller;

    @After
    public void destroyGame() {
        if (controller != null) {
            controller.destroy(); // ends EjyxPhoneRegisterFragment's countdown thread
        }
    }

    /** The game's own FragmentActivity hosting the fragment in its sycontent container. */
    private FragmentActivity host(Fragment fragment) {
        // The activity from initGame is not used here; the fragment lives in the separate
        // FragmentActivity built below.
        initGame();
        EJYXApi.registerAccountCallback(new AccountCallback() {
            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onLoginResult(LoginResult ret) {
                login.set(ret);
            }
        });
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity game = controller.get();
        FrameLayout container = new FrameLayout(game);
        // The container's id is resolved at run time from the name sycontent, and the fragment is
        // added to it.
        container.setId(ResIdUtil.getViewId(game, "sycontent"));
        game.setContentView(container);
        // commitNow attaches the fragment synchronously, so its views exist when the test looks
        // them up.
        game.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        return game;
    }

    private static String text(FragmentActivity game, String idName) {
        return ((TextView) view(game, idName)).getText().toString();
    }

    private static void type(FragmentActivity game, String idName, String text) {
        ((EditText) view(game, idName)).setText(text);
    }

    private void assertLoggedInAndValidPageOpened(FragmentActivity game, String uname) {
        waitFor("login result", () -> login.get() != null);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, login.get().getResultCode());
        assertFalse(login.get().getUid().isEmpty());
        assertTrue(server.isLoggedIn(uname));
        // The name must be saved under account_1 in the account preferences file, and it must
        // begin the user0 entry followed by a colon.
        assertEquals(uname, new Seference(game).getPreferenceData(Seference.ACCOUNT_FILE_NAME, "account_1"));
        assertTrue(new UserInfo().userMap().get("user0").startsWith(uname + ":"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(EjWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started page must carry the URL given to setLoginValid as its extra_url, and the
        // host activity must be finishing.
        assertEquals("http://valid.example/", page.getStringExtra("extra_url"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void visitorIsRegisteredThenLoggedInAutomatically() {
        server.setLoginValid("http://valid.example/");
        FragmentActivity game = host(new EjyxUserLoginFragment());
        EditText name = view(game, "sy_edit_user");
        // The fragment fills in a visitor name on its own, and its password field must hold the
        // password the server has for that name.
        waitFor("visitor account", () -> name.length() > 0);
        assertEquals(server.password(name.getText().toString()), text(game, "sy_edit_pwd"));
        // The auto-login dialog is showing, and two seconds of main-looper time let it proceed to
        // the login.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertLoggedInAndValidPageOpened(game, name.getText().toString());
    }

    @Test
    public void cancellingAutoLoginOfTheFileAccountWaitsForTheLoginButton() {
        String uid = server.addAccount("olduser", "oldpwd");
        // Writes one account to the user file in name:password:uid form, and the fragment then
        // preloads olduser from it.
        FileHelper.writeSDFile(UserInfo.FILE_NAME, "olduser:oldpwd:" + uid);
        server.setLoginValid("http://valid.example/");
        FragmentActivity game = host(new EjyxUserLoginFragment());
        assertEquals("olduser", text(game, "sy_edit_user"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After cancel and three idle seconds the dialog is gone. Login then waits for the button,
        // so exactly one Login request is sent in total.
        dialog.findViewById(ResIdUtil.getViewId(game, "autologin_cancel")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(dialog.isShowing());

        view(game, "sy_login").performClick();
        assertLoggedInAndValidPageOpened(game, "olduser");
        assertEquals(1, server.requests().stream().filter("Login"::equals).count()); // no auto-login
    }

    @Test
    public void phoneRegistersWithTheSmsCode() {
        server.setLoginValid("http://valid.example/");
        FragmentActivity game = host(new EjyxPhoneRegisterFragment());
        TextView codeButton = view(game, "sy_btcode");
        // Without a phone number, the code button only shows a toast.
        codeButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(game, "sy_edit_phone", "13800001111");
        codeButton.performClick();
        // Waits both for the server to hold a code and for the button's countdown text. The button
        // then reads 60 seconds and stays unclickable.
        waitFor("code sent", () -> server.smsCode("13800001111") != null && codeButton.getText().toString().startsWith("发送"));
        assertEquals("发送60秒", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());

        // Registering with an empty code shows a toast before any register step.
        view(game, "sy_phoneregister").performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(game, "sy_edit_code", server.smsCode("13800001111"));
        view(game, "sy_phoneregister").performClick();
        assertLoggedInAndValidPageOpened(game, "13800001111");
    }

    @Test
    public void phoneRegisterReplyAfterTheScreenIsLeftStillLogsIn() {
        EjyxPhoneRegisterFragment fragment = new EjyxPhoneRegisterFragment();
        FragmentActivity game = host(fragment);
        type(game, "sy_edit_phone", "13800002222");
        view(game, "sy_btcode").performClick();
        waitFor("code sent", () -> server.smsCode("13800002222") != null);
        type(game, "sy_edit_code", server.smsCode("13800002222"));
        view(game, "sy_phoneregister").performClick();
        // The fragment is removed after the register click but before the reply arrives. The login
        // callback must still report success, and the host must not finish.
        game.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        waitFor("login result", () -> login.get() != null);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, login.get().getResultCode());
        assertFalse(game.isFinishing());
    }
}
