/*
 * Robolectric tests of channel (fusion) mode, switched on by naming TestChannel under
 * channel_sdk_class_name in meta-data. The SDK creates TestChannel itself. TestChannel records
 * every call and keeps its listeners, so each test can answer login and exit the way a channel
 * would, while the server fake records the SDK's own requests. PreLoginActivity plays a game's
 * pre-login screen, and Account collects the account callbacks. useChannel sets this up before
 * every test.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApi.ResultCode;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.ExitResult;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.model.LoginResult;
import com.galrelor.model.PayParams;
import com.galrelor.model.PayResult;
import com.galrelor.sdk.fusion.ChannelSdk;
import com.galrelor.sdk.fusion.FusionSdk;
import com.galrelor.sdk.fusion.PreLoginListener;
import com.galrelor.sdk.fusion.entity.FusionPayParams;
import com.galrelor.sdk.fusion.listener.FusionExitListener;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.sdk.fusion.listener.FusionLoginListener;
import com.galrelor.sdk.fusion.listener.FusionPayListener;
import com.galrelor.utils.ResIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel (fusion) mode: the game's manifest names a ChannelSdk subclass. */
public class ChannelModeTest extends SdkTestCase {

    /** The integrating game's channel SDK: init succeeds at once; the test answers the rest. */
    public static class TestChannel extends ChannelSdk {
        /**
         * The SDK builds the channel from its class name, so the constructor publishes each new
         * instance here for the test to reach.
         */
        static TestChannel last;
        boolean inited, switchable = true;
        int logouts;
        FusionLoginListener loginListener;
        FusionPayParams payParams;
        final List<FusionPayParams> paid = new ArrayList<>();
        FusionExitListener exitListener;
        String role;

        public TestChannel() {
            last = this;
        }

        @Override public void init(Context context, FusionInitListener listener) {
            inited = true;
            // Answers synchronously, inside the SDK's init call.
            listener.onSuccess();
        }

        @Override public void login(Context context, FusionLoginListener listener) {
            // Login does nothing more until the test calls onSuccess or onFailure on the stored
            // listener.
            loginListener = listener;
        }

        @Override public void pay(Context context, FusionPayParams params, FusionPayListener listener) {
            payParams = params;
            paid.add(params);
            // Pay answers success synchronously; payParams keeps the latest call and paid keeps
            // all of them.
            listener.onSuccess("paid");
        }

        @Override public void exit(Activity activity, FusionExitListener listener) {
            exitListener = listener;
        }

        @Override public void uploadRoleInfo(Context context, String roleId, String roleName, String serverId,
                String serverName, String roleLevel, String partyName, String vipLevel, String balance,
                String roleCreateTime, String extra1, String extra2) {
            // Only five role fields are kept, in a fixed order, so one string shows where each
            // value landed.
            role = String.join(" ", roleId, roleName, serverId, serverName, roleLevel);
        }

        @Override public void logout(Activity activity) {
            logouts++;
        }

        /**
         * switchable lets a test make the channel refuse account switching.
         */
        @Override public boolean isSupportSwitchAccount() {
            return switchable;
        }
    }

    /** The game's pre-login screen: starts the channel login, finishes when closed or cancelled. */
    public static class PreLoginActivity extends Activity implements PreLoginListener {
        final List<String> calls = new ArrayList<>();

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Creating the screen starts the channel login and passes the screen itself, so the
            // SDK can later call close or cancel.
            FusionSdk.getInstatnce().channelLogin(this, this);
        }

        @Override public void close() {
            calls.add("close");
            finish();
        }

        @Override public void cancel() {
            calls.add("cancel");
            finish();
        }
    }

    static class Account implements AccountCallback {
        final AtomicReference<LoginResult> login = new AtomicReference<>();
        int switches;

        @Override public void onSwitchAccount() {
            switches++;
        }

        @Override public void onLoginResult(LoginResult result) {
            login.set(result);
        }
    }

    /** Application meta-data, as the game's manifest would give it. */
    static void setMeta(Application app, String key, String value) {
        // Edits the package info returned by Robolectric's package manager, so the SDK reads the
        // value as manifest meta-data; metaData is created if it is absent.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    private final Account account = new Account();

    @Before
    public void useChannel() {
        setMeta(app, "channel_sdk_class_name", TestChannel.class.getName());
        // Clearing last makes TestChannel.last refer only to a channel created during this test.
        TestChannel.last = null;
        EJYXApi.registerAccountCallback(account);
    }

    @Test
    public void channelInitLoginPayAndRoleReportGoThroughTheServerAndTheChannel() {
        // The server matches channel uid c42 to the account qd_c42, as the uid check after login
        // shows.
        String uid = server.addAccount("qd_c42", "pw");
        Activity game = initGame();
        TestChannel channel = TestChannel.last;
        assertTrue(channel.inited);
        // In channel mode, init sends only the FusionInit request.
        assertEquals(List.of("FusionInit"), server.requests());

        EJYXApi.login(game);
        // The channel's login result is passed on as a string; the server receives it as verinfo
        // wrapped in a JSON array.
        channel.loginListener.onSuccess("{\"uid\":\"c42\"}");
        waitFor("login", () -> account.login.get() != null);
        assertEquals(ResultCode.LOGIN_SUCCESS, account.login.get().getResultCode());
        assertEquals(uid, account.login.get().getUid());
        assertEquals("[{\"uid\":\"c42\"}]", server.lastRequest("FusionLogin").get("verinfo"));

        // payself "0": the order goes to the channel's pay
        PayParams params = new PayParams();
        params.orderId = "cp-1";
        params.amount = "6";
        params.serverId = "s1";
        AtomicReference<PayResult> pay = new AtomicReference<>();
        EJYXApi.pay(game, params, pay::set);
        waitFor("pay", () -> pay.get() != null);
        assertEquals(ResultCode.PAY_SUCCESS, pay.get().getResultCode());
        // The server creates the order first. The channel pay receives that order's billno, the
        // game's order id as cpBillno, and the amount.
        Map<String, String> order = server.orders().get(0);
        assertEquals(order.get("billno"), channel.payParams.getBillno());
        assertEquals("cp-1", channel.payParams.getCpBillno());
        assertEquals("6", channel.payParams.getAmount());

        // two payments before either reply: each channel pay carries its own order's values
        PayParams other = new PayParams();
        other.orderId = "cp-2";
        other.amount = "30";
        other.serverId = "s1";
        channel.paid.clear();
        EJYXApi.pay(game, params, pay::set);
        EJYXApi.pay(game, other, pay::set);
        // Both pays start before either completes; each channel call is matched back to its server
        // order by billno, so values from one order must not appear in the other.
        waitFor("two channel pays", () -> channel.paid.size() == 2);
        for (FusionPayParams paid : channel.paid) {
            Map<String, String> paidOrder = server.orders().stream()
                    .filter(o -> o.get("billno").equals(paid.getBillno())).findFirst().get();
            assertEquals(paidOrder.get("cpbillno"), paid.getCpBillno());
            assertEquals(paidOrder.get("amount"), paid.getAmount());
        }

        // payself "1": the SDK's own pay screen, with the game's parameters
        server.setPaySelf("1");
        channel.payParams = null;
        // The order is still placed on the server, but the SDK opens EjPayActivity instead of
        // calling the channel pay.
        EJYXApi.pay(game, params, pay::set);
        waitFor("own pay screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent own = shadowOf(game).getNextStartedActivity();
        assertEquals(EjPayActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("cp-1", own.<PayParams>getParcelableExtra(EjPayActivity.EXTRA_PAY_PARAMS).orderId);
        // Four orders: one from the first pay, two from the paired pays and one from this pay.
        assertEquals(4, server.orders().size());
        assertNull(channel.payParams);

        // role report: each value reaches the channel's parameter of its name
        EJYXApi.setExtData(game, "r-55", "Ayla", "12", "300", "meadow", "1.4.0", "s9", "Lakeside", "g-r55", "g-Ayla", "{}");
        // setExtData gave r-55 as the id, Ayla as the name, 12 as the level, s9 as the server id
        // and Lakeside as the server name; channel.role lists them as id, name, server id, server
        // name, level.
        assertEquals("r-55 Ayla s9 Lakeside 12", channel.role);
    }

    @Test
    public void refusedInitRefusedLoginAndFailedChannelLoginReachTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<InitResult> init = new AtomicReference<>();
        InitParams params = new InitParams();
        params.appId = APP_ID;
        // With a wrong key, the server refuses init with the message 签名错误.
        params.appKey = "wrong-key";
        EJYXApi.init(game, params, init::set);
        waitFor("refused init", () -> init.get() != null);
        assertEquals(ResultCode.INIT_FAILURE, init.get().getResultCode());
        assertEquals("签名错误", init.get().getMsg());
        // The channel object exists but its init never ran, so the refusal comes before the
        // channel is initialised.
        assertFalse(TestChannel.last.inited);
        EJYXApi.login(game);
        // After a failed init, login does not reach the channel at all.
        assertNull(TestChannel.last.loginListener);

        game = initGame();
        EJYXApi.login(game);
        TestChannel.last.loginListener.onSuccess("{}"); // the server refuses an empty channel login
        waitFor("refused login", () -> account.login.get() != null);
        assertEquals(ResultCode.LOGIN_FAILURE, account.login.get().getResultCode());

        // Cleared so the next wait sees only the new result.
        account.login.set(null);
        EJYXApi.login(game);
        TestChannel.last.loginListener.onFailure("-1", "refused"); // no pre-login screen
        waitFor("failed channel login", () -> account.login.get() != null);
        assertEquals(ResultCode.LOGIN_FAILURE, account.login.get().getResultCode());
    }

    @Test
    public void channelExitOutcomesAreReportedAndUnclosedExitShowsTheDefaultDialog() {
        // Exit works without init; each lambda plays the channel's answer through the stored exit
        // listener.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // onSuccess(true) means the channel closed the game itself and maps to EXIT_SUCCESS;
        // onCancel maps to EXIT_CANCEL.
        assertEquals(ResultCode.EXIT_SUCCESS, exit(game, l -> l.onSuccess(true)).getResultCode());
        assertEquals(ResultCode.EXIT_CANCEL, exit(game, FusionExitListener::onCancel).getResultCode());
        ExitResult failed = exit(game, l -> l.onFailure("busy"));
        assertEquals(ResultCode.EXIT_FAILURE, failed.getResultCode());
        // The channel's failure text reaches ExitResult.getMsg unchanged.
        assertEquals("busy", failed.getMsg());

        // not closed by the channel: the SDK's own confirm dialog decides
        ExitResult confirmed = exit(game, l -> {
            l.onSuccess(false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Clicking the positive button inside the answer sends the dialog's result before the
            // helper starts waiting.
            dialog.findViewById(ResIdUtil.getViewId(game, "ej_common_dialog_multi_positive_btn")).performClick();
        });
        assertEquals(ResultCode.EXIT_SUCCESS, confirmed.getResultCode());
    }

    private ExitResult exit(Activity game, Consumer<FusionExitListener> channelAnswer) {
        AtomicReference<ExitResult> exit = new AtomicReference<>();
        EJYXApi.exit(game, exit::set);
        // The listener is read right after exit returns, so the SDK must have called the channel's
        // exit synchronously.
        channelAnswer.accept(TestChannel.last.exitListener);
        waitFor("exit result", () -> exit.get() != null);
        return exit.get();
    }

    @Test
    public void switchAccountAsksTheChannelAndLogsOutThroughIt() {
        Activity game = initGame();
        TestChannel channel = TestChannel.last;
        channel.switchable = false;
        EJYXApi.switchAccount(game);
        // A channel that cannot switch gets a refusal dialog: nothing is logged out and no switch
        // reaches the game.
        waitFor("refusal dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, channel.logouts + account.switches);

        channel.switchable = true;
        EJYXApi.switchAccount(game);
        waitFor("switch", () -> account.switches == 1);
        // One switch calls the channel logout once and tells the game once.
        assertEquals(1, channel.logouts);
    }

    @Test
    public void preLoginScreenRunsTheChannelLoginAndIsClosedOrCancelled() {
        // Naming a pre-login class makes login open that screen instead of calling the channel
        // directly.
        setMeta(app, "pre_login_class_name", PreLoginActivity.class.getName());
        String uid = server.addAccount("qd_c7", "pw");
        Activity game = initGame();

        // the channel refuses: the screen is cancelled
        PreLoginActivity refused = startPreLogin(game);
        TestChannel.last.loginListener.onFailure("-1", "refused");
        // A channel failure cancels the screen, which then finishes itself.
        assertEquals(List.of("cancel"), refused.calls);
        assertTrue(refused.isFinishing());

        // closeLogin closes the screen while its channel login is pending
        PreLoginActivity closed = startPreLogin(game);
        // closeLogin reaches the screen whose channel login is still pending.
        FusionSdk.getInstatnce().closeLogin();
        assertEquals(List.of("close"), closed.calls);

        // the server confirms the channel login: the game is told and the screen closed
        PreLoginActivity accepted = startPreLogin(game);
        TestChannel.last.loginListener.onSuccess("{\"uid\":\"c7\"}");
        waitFor("login", () -> account.login.get() != null);
        assertEquals(uid, account.login.get().getUid());
        // When the server confirms the login, the screen is closed, not cancelled.
        assertEquals(List.of("close"), accepted.calls);
    }

    private PreLoginActivity startPreLogin(Activity game) {
        EJYXApi.login(game);
        // Robolectric only records the started activity, so the test builds it from the recorded
        // intent; its onCreate then starts the channel login.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PreLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PreLoginActivity.class, started.intent).setup().get();
    }
}
