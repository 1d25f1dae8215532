/*
 * Drives the SDK's login dialog activity end to end against the test server. Each test opens the
 * dialog through EJYXApi.login, types into and clicks views found by resource name, then checks
 * the LoginResult the game's callback received, the toasts shown and the accounts saved.
 * openDialog creates the game activity and registers the callback once per test, then builds the
 * dialog activity from the intent the game fired; type, click and text all act on the dialog field
 * that startDialog sets. assertLoggedIn gathers the checks shared by every successful login, and
 * some tests set private countdown fields by reflection instead of waiting out a real timer.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.ApiListener;
import com.galrelor.common.ApiListenerInfo;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.account.Account;
import com.galrelor.common.account.AccountCache;
import com.galrelor.common.account.AccountDoubleCache;
import com.galrelor.common.account.AccountFileCache;
import com.galrelor.common.account.AccountManager;
import com.galrelor.common.account.AccountPreferenceCache;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.model.LoginResult;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.MultiDrawableEditText;
import com.galrelor.widget.RemainingTimeTextView;
import com.galrelor.widget.VerifyCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every path of the login dialog, from EJYXApi.login to the game's AccountCallback. */
public class LoginDialogTest extends SdkTestCase {
    /**
     * Every LoginResult the registered callback receives, in arrival order; tests read the last
     * one or count them.
     */
    private final List<LoginResult> results = new ArrayList<>();
    private Activity game;
    /**
     * The dialog started most recently; a second openDialog repoints every helper to the new
     * dialog.
     */
    private EjLoginDialogActivity dialog;

    /** The game initialises, registers its callback and asks for the login dialog. */
    private EjLoginDialogActivity openDialog() {
        // Registers the callback only on the first call, so a second openDialog in the same test
        // adds no second listener and results are not counted twice.
        if (game == null) {
            game = initGame();
            EJYXApi.registerAccountCallback(new AccountCallback() {
                @Override
                public void onSwitchAccount() {
                }

                @Override
                public void onLoginResult(LoginResult ret) {
                    results.add(ret);
                }
            });
        }
        EJYXApi.login(game);
        return startDialog();
    }

    private EjLoginDialogActivity startDialog() {
        // Robolectric records the intent EJYXApi.login starts through the game activity without
        // launching it, so the test builds the dialog activity from that intent itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EjLoginDialogActivity.class.getName(), intent.getComponent().getClassName());
        dialog = Robolectric.buildActivity(EjLoginDialogActivity.class, intent).setup().get();
        return dialog;
    }

    private void type(String idName, String text) {
        EditText et = view(dialog, idName);
        et.setText(text);
    }

    private void click(String idName) {
        // performClick returns false when no click listener is set, and the id name then becomes
        // the failure message; idling the looper lets work posted by the click run.
        assertTrue(idName, view(dialog, idName).performClick());
        ShadowLooper.idleMainLooper();
    }

    private String text(String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /**
     * Formats the SDK's own string resources, so expectations follow the resource text rather than
     * a copy of it.
     */
    private String string(String name, Object... args) {
        return app.getString(ResIdUtil.getStringId(app, name), args);
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** LOGIN_SUCCESS reached the game for uname, the dialog closed and the account is saved in both caches. */
    private void assertLoggedIn(String uname, Account.UserType type) {
        waitFor("login result", () -> !results.isEmpty());
        LoginResult r = results.get(results.size() - 1);
        assertEquals(r.getMsg(), EJYXApi.ResultCode.LOGIN_SUCCESS, r.getResultCode());
        assertTrue(server.isLoggedIn(uname));
        // The game token must be exactly 32 lowercase hex characters.
        assertTrue(r.getGameToken().matches("[0-9a-f]{32}"));
        assertFalse(r.getTime().isEmpty());
        assertFalse(r.getSessionId().isEmpty());
        assertEquals(AppConfig.sessionId, r.getSessionId());
        waitForToast("登录成功");
        assertTrue(dialog.isFinishing());
        // Each cache is read on its own, so both must hold the account with the server's uid, the
        // expected user type and the server's password.
        for (AccountCache cache : new AccountCache[]{new AccountPreferenceCache(), new AccountFileCache()}) {
            Account saved = cache.readAccounts(app).stream()
                    .filter(a -> a.getUserName().equals(uname)).findFirst().orElse(null);
            assertNotNull(cache + " keeps " + uname, saved);
            assertEquals(r.getUid(), saved.getUid());
            assertEquals(type, saved.getUserType());
            assertEquals(server.password(uname), saved.getPassword());
        }
    }

    @Test
    public void newPhoneNumberGetsAnSmsCodeAndRegisters() throws Exception {
        String mobile = "13800000001";
        String valid = "http://api.sdk-host.example/Page/Valid";
        // The URL the server hands back for this login; after a phone registration the dialog is
        // expected to open it in EjWebViewActivity.
        server.setLoginValid(valid);
        openDialog();
        type("ej_login_phone_num_et", mobile);
        click("ej_login_phone_next_btn");
        waitForToast("验证码已发送");
        assertEquals(string("ej_phone_verify_code_send_phone_num", mobile), text("ej_phone_verify_code_send_phone_num_tv"));

        RemainingTimeTextView remaining = view(dialog, "ej_phone_verify_code_remaining_time_tv");
        // Formats the countdown text with 0 and swaps that 0 for a pattern covering 1 to 59, so
        // the text at any running second matches.
        String counting = string("ej_remaining_time", 0L).replace("0", "([1-5][0-9]|[1-9])");
        waitFor("countdown", () -> remaining.getText().toString().matches(counting));
        assertFalse(remaining.isClickable());
        // the countdown runs on a java.util.Timer: bring it to its last second instead of waiting a minute
        Field second = RemainingTimeTextView.class.getDeclaredField("mCurrentSecond");
        second.setAccessible(true);
        // With the current second at 1, the next tick is the last one, after which the view shows
        // the resend text and becomes clickable again.
        second.setLong(remaining, 1);
        waitFor("countdown end", () -> string("ej_phone_verify_code_resend").equals(remaining.getText().toString()));
        assertTrue(remaining.isClickable());
        ShadowToast.reset();
        click("ej_phone_verify_code_remaining_time_tv");
        waitForToast("验证码已发送");
        // Two RequestSMS calls are expected: the first send and the resend.
        assertEquals(2, server.requests().stream().filter("RequestSMS"::equals).count());

        String code = server.smsCode(mobile);
        EditText codeEt = view(dialog, "ej_verify_code_et");
        // Appends one digit at a time as typing would; no button is clicked, so the code view is
        // expected to submit once every digit is in.
        for (char c : code.toCharArray()) {
            codeEt.append(String.valueOf(c));
        }
        assertLoggedIn(mobile, Account.UserType.PHONE);
        // After registration the next started activity must be the web view, carrying the
        // login-valid URL.
        Intent web = shadowOf(dialog).getNextStartedActivity();
        assertEquals(EjWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(valid, web.getStringExtra("extra_url"));
        // end the resent countdown, so its timer posts nothing into later tests
        second.setLong(remaining, 1);
        waitFor("countdown end", remaining::isClickable);
    }

    @Test
    public void countdownStartsAgainAfterAOneSecondCountdown() throws Exception {
        RemainingTimeTextView remaining = new RemainingTimeTextView(app);
        Field timer = RemainingTimeTextView.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(remaining)).cancel();
        // the timer thread runs the first tick before startRemainingTime returns
        timer.set(remaining, new Timer() {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                // Runs the task once on the calling thread and ignores delay and period, so a
                // one-second countdown ends inside startRemainingTime.
                task.run();
            }
        });
        remaining.startRemainingTime(1);
        ShadowLooper.idleMainLooper();
        assertTrue(remaining.isClickable());
        // If the one-second run had not reset the countdown state, this start would be refused and
        // the view would stay clickable.
        remaining.startRemainingTime(60);
        assertFalse("refused as still counting", remaining.isClickable());
    }

    @Test
    public void verifyCodeViewKeepsItsLookWithoutAttributesAndTakesWhite() {
        TextView digit = new VerifyCodeView(app).findViewById(ResIdUtil.getViewId(app, "ej_verify_code_num_1_tv"));
        // Without attributes, the digits must use the ej_font_black colour and a positive text
        // size.
        assertEquals(app.getColor(ResIdUtil.getColorId(app, "ej_font_black")), digit.getCurrentTextColor());
        assertTrue(digit.getTextSize() > 0);

        // Looks up the text_color attribute id by name so an attribute set can pass white.
        int textColor = app.getResources().getIdentifier("text_color", "attr", app.getPackageName());
        VerifyCodeView white = new VerifyCodeView(app,
                Robolectric.buildAttributeSet().addAttribute(textColor, "#ffffffff").build());
        digit = white.findViewById(ResIdUtil.getViewId(app, "ej_verify_code_num_1_tv"));
        assertEquals(Color.WHITE, digit.getCurrentTextColor());
    }

    @Test
    public void registeredNumberLogsInWithItsPassword() {
        String mobile = "13800000002";
        // Registering the number first makes Next lead to the password screen instead of sending
        // an SMS.
        server.addAccount(mobile, "phone-pw");
        openDialog();
        type("ej_login_phone_num_et", mobile);
        click("ej_login_phone_next_btn");
        // The password field is absent until the server answers, so the view lookup returns null
        // until the screen changes.
        waitFor("password screen", () -> view(dialog, "ej_login_phone_pwd_et") != null);
        assertEquals(string("ej_login_phone_pwd_msg", mobile), text("ej_login_phone_pwd_msg_tv"));
        type("ej_login_phone_pwd_et", "phone-pw");
        click("ej_login_phone_pwd_login_btn");
        // A phone number that logs in with a password is saved as ACCOUNT, not PHONE.
        assertLoggedIn(mobile, Account.UserType.ACCOUNT);
    }

    @Test
    public void visitorQuickGameMakesAnAccountAndLogsIn() {
        openDialog();
        click("ej_login_phone_speediness_game_rl");
        waitFor("login result", () -> !results.isEmpty());
        // The visitor name is read from the last Login request and must start with "yk".
        String visitor = server.lastRequest("Login").get("uname");
        assertTrue(visitor, visitor.startsWith("yk"));
        // The quick game must end with a Register request followed by a Login request.
        assertEquals(Arrays.asList("Register", "Login"), server.requests().subList(server.requests().size() - 2, server.requests().size()));
        assertLoggedIn(visitor, Account.UserType.VISITOR);
    }

    @Test
    public void accountLoginChecksFieldsShowsTheServerMessageAndOpensForgetPassword() {
        server.addAccount("player1", "right-pw");
        openDialog();
        click("ej_login_phone_account_login_rl");
        // Empty fields are caught before any request: each shows a toast, and no Login reaches the
        // server.
        click("ej_login_account_login_btn");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type("ej_login_account_et", "player1");
        click("ej_login_account_login_btn");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("Login"));
        type("ej_login_account_password_et", "wrong-pw");
        // the eye shows the password as plain text
        MultiDrawableEditText pwd = view(dialog, "ej_login_account_password_et");
        // An ACTION_UP at the right edge (x = width - 1, y = 1) toggles the field into showing the
        // password.
        pwd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pwd.getWidth() - 1, 1, 0));
        assertTrue(pwd.isOpenPassword());
        // Masking with TYPE_MASK_CLASS isolates the input class, which must be plain text once the
        // password is shown.
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType() & InputType.TYPE_MASK_CLASS);
        click("ej_login_account_login_btn");
        waitForToast("密码错误");

        click("ej_login_account_forget_password_tv");
        Intent web = shadowOf(dialog).getNextStartedActivity();
        assertEquals(EjWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The forget-password link opens AppConfig.forgetPwUrl in the SDK's web view.
        assertEquals(AppConfig.forgetPwUrl, web.getStringExtra("extra_url"));
        assertTrue(AppConfig.forgetPwUrl.contains("ForgetPwd"));

        type("ej_login_account_password_et", "right-pw");
        click("ej_login_account_login_btn");
        assertLoggedIn("player1", Account.UserType.ACCOUNT);
    }

    @Test
    public void accountRegistrationChecksFieldsRefusesATakenNameAndLogsIn() {
        server.addAccount("taken", "pw");
        openDialog();
        click("ej_login_phone_account_login_rl");
        click("ej_login_account_register_tv");
        // its link leads to the phone screen, and back returns here
        TextView link = view(dialog, "ej_account_register_phone_register_tv");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        ShadowLooper.idleMainLooper();
        assertNotNull(view(dialog, "ej_login_phone_num_et"));
        click("dialog_title_back_tv");

        click("ej_account_register_submit_btn");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type("ej_account_register_account_et", "taken");
        click("ej_account_register_submit_btn");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type("ej_account_register_password_et", "new-pw");
        click("ej_account_register_submit_btn");
        // A taken name yields the server's toast and reports nothing to the game.
        waitForToast("该账号已被注册");
        assertTrue(results.isEmpty());

        type("ej_account_register_account_et", "newcomer");
        click("ej_account_register_submit_btn");
        assertLoggedIn("newcomer", Account.UserType.ACCOUNT);
    }

    /** An account of the server as an earlier session saved it, last logged in agoMillis ago. */
    private Account account(String name, String pwd, Account.UserType type, long agoMillis) {
        // server.addAccount returns the uid stored in the Account; the last-login time set
        // agoMillis back drives the "last time" label.
        Account a = new Account(name, pwd, server.addAccount(name, pwd));
        a.setUserType(type);
        a.setLastLoginTime(System.currentTimeMillis() - agoMillis);
        return a;
    }

    private void assertSelected(String name, String lastTime, String icon) {
        assertEquals(name, text("ej_account_selector_account_tv"));
        assertEquals(lastTime, text("ej_account_selector_last_time_tv"));
        ImageView iconIv = view(dialog, "ej_account_selector_icon_iv");
        // Compares the resource id the icon's drawable was created from.
        assertEquals(ResIdUtil.getDrawableId(app, icon), shadowOf(iconIv.getDrawable()).getCreatedFromResId());
    }

    /** Opens the dropdown and lays it out; returns its list. */
    private RecyclerView openDropdown() {
        click("ej_account_selector_account_rl");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(ResIdUtil.getViewId(app, "ej_account_selector_popup_rv"));
        // The test lays out nothing inside the popup, so the list is measured at 600 px wide and
        // up to 1000 px high and laid out by hand to create its view holders.
        relayout(list);
        return list;
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 600, view.getMeasuredHeight());
    }

    private static View row(RecyclerView list, int position, String idName) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // callers relayout after the list changes.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return idName == null ? item : item.findViewById(ResIdUtil.getViewId(item.getContext(), idName));
    }

    @Test
    public void savedAccountsAreSelectedDeletedAddedAndLoggedIn() {
        new AccountDoubleCache().saveAccounts(app, Arrays.asList(
                account("alice", "alice-pw", Account.UserType.ACCOUNT, TimeUnit.HOURS.toMillis(50)),
                account("13900000000", "bob-pw", Account.UserType.PHONE, TimeUnit.HOURS.toMillis(3))));
        openDialog();
        // The phone account, last used 3 hours ago, is selected first and labelled in hours; alice
        // at 50 hours is labelled as 2 days.
        assertSelected("13900000000", string("ej_account_selector_last_time_hour", 3), "ej_ic_phone_login");

        RecyclerView list = openDropdown();
        assertEquals(3, list.getAdapter().getItemCount()); // two accounts and the footer
        assertEquals("alice", ((TextView) row(list, 0, "ej_account_list_item_account_tv")).getText().toString());
        row(list, 0, null).performClick();
        assertSelected("alice", string("ej_account_selector_last_time_day", 2), "ej_ic_account_login");

        list = openDropdown();
        // The footer at position 2 switches the list into delete mode, and after relayout each row
        // shows its delete icon.
        row(list, 2, "ej_account_list_floor_delete_user_tv").performClick();
        relayout(list);
        View delete = row(list, 1, "ej_account_list_item_delete_iv");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming removes the phone account from the manager and from both caches, leaving only
        // alice.
        confirm.findViewById(ResIdUtil.getViewId(app, "ej_common_dialog_multi_positive_btn")).performClick();
        assertEquals(1, AccountManager.getDefault().getAccounts().size());
        for (AccountCache cache : new AccountCache[]{new AccountPreferenceCache(), new AccountFileCache()}) {
            List<Account> left = cache.readAccounts(app);
            assertEquals(1, left.size());
            assertEquals("alice", left.get(0).getUserName());
        }

        relayout(list);
        // With one account left the footer sits at position 1: finishing delete mode and then
        // adding a user opens the phone screen.
        row(list, 1, "ej_account_list_floor_delete_finish_tv").performClick();
        relayout(list);
        row(list, 1, "ej_account_list_floor_add_user_tv").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(view(dialog, "ej_login_phone_num_et"));
        click("dialog_title_back_tv");

        // Returning from the phone screen keeps alice selected.
        assertSelected("alice", string("ej_account_selector_last_time_day", 2), "ej_ic_account_login");
        click("ej_account_selector_login_btn");
        assertLoggedIn("alice", Account.UserType.ACCOUNT);
    }

    @Test
    public void refusedSavedLoginOpensAccountLoginForThatName() {
        // only the file in external storage is left (the app's data was cleared): it is read back
        new AccountFileCache().saveAccounts(app, Arrays.asList(account("carol", "old-pw", Account.UserType.ACCOUNT, 0)));
        // The server now holds a different password, so logging in with the saved one is refused.
        server.addAccount("carol", "changed-pw");
        openDialog();
        // A last login 0 ms ago is labelled "just now".
        assertEquals(string("ej_account_selector_last_time_just_now"), text("ej_account_selector_last_time_tv"));
        click("ej_account_selector_login_btn");
        // The refusal opens account login prefilled with the name and reports nothing to the game.
        waitFor("account login", () -> view(dialog, "ej_login_account_et") != null);
        assertEquals("carol", text("ej_login_account_et"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void closingTheDialogCancelsTheLogin() {
        EjLoginDialogActivity first = openDialog();
        // The back key closes the first dialog and the close button the second; each is expected
        // to report LOGIN_CANCEL, two results in all.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        openDialog();
        click("dialog_title_close_tv");
        waitFor("two results", () -> results.size() == 2);
        for (LoginResult r : results) {
            assertEquals(EJYXApi.ResultCode.LOGIN_CANCEL, r.getResultCode());
        }
        assertTrue(first.isFinishing());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void deprecatedLoginTellsTheOldListener() {
        game = initGame();
        List<Object> told = new ArrayList<>();
        // The old login with app id, key and an ApiListenerInfo receives a LoginMessageinfo whose
        // uid and session id mirror AppConfig.
        ApiListenerInfo info = told::add;
        EJYXApi.login(game, Integer.parseInt(APP_ID), APP_KEY, info);
        startDialog();
        click("ej_login_phone_speediness_game_rl");
        waitFor("old listener", () -> !told.isEmpty());
        LoginMessageinfo success = (LoginMessageinfo) told.get(0);
        assertEquals("success", success.getResult());
        assertEquals(AppConfig.uid, success.getUid());
        assertEquals(AppConfig.sessionId, success.getSessid());
        assertFalse(success.getGametoken().isEmpty());

        // The other deprecated overload takes an ApiListener; closing its dialog is expected to
        // yield "cancel".
        ApiListener listener = told::add;
        EJYXApi.login(game, listener);
        startDialog();
        click("dialog_title_close_tv");
        waitFor("old listener", () -> told.size() == 2);
        assertEquals("cancel", ((LoginMessageinfo) told.get(1)).getResult());
    }
}
