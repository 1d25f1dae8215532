/*
 * Checks that, in channel mode, the EJYXApi entry points pass each activity lifecycle event on to
 * the channel SDK named in the application meta-data. It also checks that a channel refusing
 * account switches makes the SDK show a refusal message instead of telling the game. The @Before
 * step writes the meta-data and empties the shared call log. Each test then drives EJYXApi and
 * compares what the channel recorded, or what the UI showed, with the expected result.
 */
package com.galrelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galrelor.common.EJYXApi;
import com.galrelor.sdk.fusion.ChannelSdk;
import com.galrelor.sdk.fusion.entity.FusionPayParams;
import com.galrelor.sdk.fusion.listener.FusionExitListener;
import com.galrelor.sdk.fusion.listener.FusionInitListener;
import com.galrelor.sdk.fusion.listener.FusionLoginListener;
import com.galrelor.sdk.fusion.listener.FusionPayListener;
import com.galrelor.utils.ResIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With a channel SDK named in the application meta-data, as a game in channel mode has it. */
public class LifecycleForwardingTest extends SdkTestCase {

    /** A channel that records what reaches it and does not support switching accounts. */
    public static class RecordingChannel extends ChannelSdk {
        /**
         * Static because the test never creates the channel itself and only names its class, so a
         * static list is the one place both sides can reach. It is cleared before each test so
         * entries do not carry over.
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * The account, payment and role calls stay empty: only lifecycle forwarding and the
         * switch-account answer are under test.
         */
        @Override public void init(Context context, FusionInitListener initListener) { }
        @Override public void login(Context context, FusionLoginListener loginListener) { }
        @Override public void pay(Context context, FusionPayParams payParams, FusionPayListener payListener) { }
        @Override public void exit(Activity activity, FusionExitListener exitListener) { }
        @Override public void uploadRoleInfo(Context context, String roleId, String roleName, String serverId,
                String serverName, String roleLevel, String partyName, String vipLevel, String balance,
                String roleCreateTime, String extra1, String extra2) { }
        @Override public void onCreate(Activity activity) { calls.add("onCreate"); }
        @Override public void onRestart(Activity activity) { calls.add("onRestart"); }
        @Override public void onResume(Activity activity) { calls.add("onResume"); }
        @Override public void onPause(Activity activity) { calls.add("onPause"); }
        @Override public void onStop(Activity activity) { calls.add("onStop"); }
        @Override public void onDestroy(Activity activity) { calls.add("onDestroy"); }
        /**
         * Records the action so the assertion can tell which intent was forwarded, for example
         * "onNewIntent game.NEW".
         */
        @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Activity.RESULT_OK is -1, so the test's call with request code 7 is recorded as
            // "onActivityResult 7 -1".
            calls.add("onActivityResult " + requestCode + " " + resultCode);
        }
        /**
         * Returning false is what sends the second test down the refusal path.
         */
        @Override public boolean isSupportSwitchAccount() { return false; }
    }

    @Before
    public void nameTheChannel() {
        RecordingChannel.calls.clear();
        Bundle metaData = new Bundle();
        metaData.putString("channel_sdk_class_name", RecordingChannel.class.getName());
        // Writes the meta-data into the package info that Robolectric's package manager hands out,
        // so that reading the application meta-data finds channel_sdk_class_name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EJYXApi.onCreate(game);
        EJYXApi.onRestart(game);
        EJYXApi.onResume(game);
        EJYXApi.onPause(game);
        EJYXApi.onStop(game);
        // The lowercase onstop is expected to reach the channel's onStop as well, which is why
        // "onStop" appears twice in the expected list.
        EJYXApi.onstop(game);
        EJYXApi.onNewIntent(new Intent("game.NEW"));
        EJYXApi.onActivityResult(game, 7, Activity.RESULT_OK, null);
        EJYXApi.onDestroy(game);
        assertEquals(List.of("onCreate", "onRestart", "onResume", "onPause", "onStop", "onStop",
                "onNewIntent game.NEW", "onActivityResult 7 -1", "onDestroy"), RecordingChannel.calls);
    }

    @Test
    public void channelThatRefusesSwitchingShowsTheDialogOrTheToast() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        EJYXApi.setSwitchAccountListener(() -> heard.add("switch"));
        // Given an activity, the refusal is expected as a dialog; idling the main looper runs the
        // posted work before the latest dialog is read.
        EJYXApi.switchAccount(game);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前不支持切换账号", ((TextView) dialog.findViewById(
                ResIdUtil.getViewId(game, "ej_common_dialog_msg_tv"))).getText().toString());

        // Without an activity the same text comes as a toast, and the listener set above must
        // never hear "switch".
        EJYXApi.switchAccount();
        ShadowLooper.idleMainLooper();
        assertEquals("当前不支持切换账号", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }
}
