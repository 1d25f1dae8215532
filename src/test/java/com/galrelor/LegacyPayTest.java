/*
 * Covers the older payment path. PayDataRequest asks the server for a real-name page before
 * starting EjPayActivity, PayRequest delivers server replies as messages to a caller's handler,
 * and PaymethodAdapter builds the pay-mode rows. The pay tests log in through PayTest.login and
 * read started intents with PayTest.nextStarted. PayDataRequest keeps its Noticedialog in a static
 * field, so the test clears that field with setStatic first. A later payment from another activity
 * must then get a fresh dialog on that activity. Replies are counted in a list, and each step
 * waits until the count grows by one.
 */
package com.galrelor;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.adapter.PaymethodAdapter;
import com.galrelor.model.OrderInfo;
import com.galrelor.model.PayConfig;
import com.galrelor.model.PayData;
import com.galrelor.model.PayParams;
import com.galrelor.model.PaymentInfo;
import com.galrelor.sdk.PayDataRequest;
import com.galrelor.sdk.PayRequest;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.view.Noticedialog;
import com.galrelor.widget.CommonProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, legacy parts: PayDataRequest (real-name check), PayRequest, PaymethodAdapter. */
public class LegacyPayTest extends SdkTestCase {

    @Test
    public void payGoesOnWithoutARealNamePageAndShowsThePageFirstWhenOneIsSet() throws Exception {
        Activity game = initGame();
        PayTest.login(server, game);
        // Clearing the static dialog field starts this test with no earlier Noticedialog.
        setStatic(PayDataRequest.class, "mNoticedialog", null);
        PaymentInfo info = new PaymentInfo();
        info.setAmount("3.00");

        PayDataRequest.getInstatnce(game, info, null); // no page set: the server answers result false
        Intent direct = PayTest.nextStarted(game);
        // Only the progress dialog was shown, and it is closed by the time the pay screen starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonProgressDialog); // no real-name dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests().contains("GetPay"));
        assertEquals(EjPayActivity.class.getName(), direct.getComponent().getClassName());
        // The amount must reach EjPayActivity unchanged inside the PayParams parcelable extra.
        assertEquals("3.00", direct.<PayParams>getParcelableExtra(EjPayActivity.EXTRA_PAY_PARAMS).amount);

        String page = stubs.SdkServer.HOST + "/Page/RealName";
        // Once the server returns a page, a Noticedialog loads it in its webview, and the pay
        // screen waits until that dialog is left.
        server.setRealNameUrl(page);
        PayDataRequest.getInstatnce(game, info, null);
        waitFor("real-name page", () -> ShadowDialog.getLatestDialog() instanceof Noticedialog
                && ShadowDialog.getLatestDialog().isShowing());
        Noticedialog dialog = (Noticedialog) ShadowDialog.getLatestDialog();
        assertEquals(page, shadowOf((WebView) dialog.findViewById(ResIdUtil.getViewId(game, "webview"))).getLastLoadedUrl());
        // The back control closes the dialog and only then starts the pay screen, still with
        // amount 3.00.
        dialog.findViewById(ResIdUtil.getViewId(game, "iphoneback")).performClick();
        Intent intent = PayTest.nextStarted(game);
        assertFalse(dialog.isShowing());
        assertEquals(EjPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3.00", intent.<PayParams>getParcelableExtra(EjPayActivity.EXTRA_PAY_PARAMS).amount);

        // a later payment from another screen, with another page: a new dialog there shows it
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        server.setRealNameUrl(page + "?again=1");
        PayDataRequest.getInstatnce(next, info, null);
        waitFor("second real-name page", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().isShowing());
        Noticedialog second = (Noticedialog) ShadowDialog.getLatestDialog();
        // The new dialog's base context must be the second activity, and it loads the changed URL.
        assertEquals(next, ((ContextWrapper) second.getContext()).getBaseContext());
        assertEquals(page + "?again=1", shadowOf((WebView) second.findViewById(ResIdUtil.getViewId(next, "webview"))).getLastLoadedUrl());
    }

    @Test
    public void payRequestRepliesOnTheCallersHandler() {
        Activity game = initGame();
        String uid = PayTest.login(server, game);
        List<Message> replies = new ArrayList<>();
        // Each message is copied with Message.obtain because the Looper recycles the original
        // after handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { replies.add(Message.obtain(msg)); }
        };
        PayRequest request = PayRequest.get();
        request.handleData(game, APP_ID, APP_KEY, "", "cp-7", uid, "6", "5", "alipaywap", "s1",
                "extra", "gems", "0", "role", "10", "", "r1", "", handler);

        // Each request call below must add one reply. The first reply has what 6 and a PayConfig
        // whose pay list holds five entries.
        request.initRequest(null);
        waitFor("pay config", () -> replies.size() == 1);
        assertEquals(6, replies.get(0).what);
        assertEquals(5, ((PayConfig) replies.get(0).obj).getPaylist().size());

        request.CenterToPayRequest(null);
        waitFor("order", () -> replies.size() == 2);
        assertEquals(8, replies.get(1).what);
        // The order reply's pay URL must equal the payurl the server recorded for the first order.
        assertEquals(server.orders().get(0).get("payurl"), ((OrderInfo) replies.get(1).obj).getPayUrl());

        request.CentertoMSMPayRequest(null);
        waitFor("second order", () -> replies.size() == 3);
        assertEquals(21, replies.get(2).what);

        // The same data with the platform mode: the server refuses this order, and the reply
        // carries what 9 with the refusal text as obj.
        request.handleData(game, APP_ID, APP_KEY, "", "cp-8", uid, "6", "2", "platform", "s1",
                "extra", "gems", "0", "role", "10", "", "r1", "", handler);
        request.CenterToPayRequest(null);
        waitFor("refused order", () -> replies.size() == 4);
        assertEquals(9, replies.get(3).what);
        assertEquals("平台币余额不足，请先充值", replies.get(3).obj);
    }

    @Test
    public void paymethodAdapterListsPayModesWithTheirIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PayData> modes = new ArrayList<>();
        for (String[] m : new String[][]{{"alipaywap", "支付宝"}, {"platform", "平台币"}}) {
            PayData data = new PayData();
            data.setPayChar(m[0]);
            data.setPayName(m[1]);
            modes.add(data);
        }
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new PaymethodAdapter(activity, modes));
        // ListView only creates rows during measure and layout, so a fixed 480 by 800 pass is run
        // by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        String[][] expected = {{"支付宝", "ej_ic_alipay"}, {"平台币", "ej_ic_platform"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Each row needs the payli root id and its mode's name, and its icon must be the
            // drawable for that mode. For example, alipaywap gets ej_ic_alipay.
            assertEquals(ResIdUtil.getViewId(activity, "payli"), row.getId());
            assertEquals(expected[i][0], ((TextView) row.findViewById(ResIdUtil.getViewId(activity, "payname"))).getText().toString());
            View icon = row.findViewById(ResIdUtil.getViewId(activity, "payimage"));
            assertEquals(ResIdUtil.getDrawableId(activity, expected[i][1]), shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        // Only the second row, platform, gets the ejyx_pyb background; the first row has none.
        assertNull(list.getChildAt(0).getBackground());
        assertEquals(ResIdUtil.getDrawableId(activity, "ejyx_pyb"), shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());
    }
}
