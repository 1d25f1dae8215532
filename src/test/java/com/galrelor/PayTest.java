/*
 * Tests the payment flow: EJYXApi.pay or the deprecated payment starts the pay activity, which
 * shows the account, amount, contacts and a grid of pay modes. Picking a mode places an order on
 * the test server and loads its pay URL in a web view, and closing reports a result to the game.
 * login first signs the game in through CommonHttpRequest, because the GetPay request is refused
 * without a session. nextStarted polls for the started activity, because the pay screen is only
 * started after the server replies.
 */
package com.galrelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.common.ApiListenerInfo;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonHttpRequest;
import com.galrelor.http.HttpRequestListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.PayResult;
import com.galrelor.model.PaymentInfo;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: EJYXApi.pay / payment -> GetPay -> pay screen -> order -> web pay page. */
public class PayTest extends SdkTestCase {

    private final List<PayResult> results = new ArrayList<>();

    /** Logs the game in on the server session through the SDK's own request path. */
    static String login(SdkServer server, Activity game) {
        // addAccount returns the uid the server assigned, which login hands back to callers.
        String uid = server.addAccount("player1", "pwd123");
        AtomicReference<Object> reply = new AtomicReference<>();
        // Whichever of the three callbacks fires is recorded, with a prefix on failure or error,
        // so the assertion message shows what went wrong if the server did not log the account in.
        CommonHttpRequest.getDefault().login(game, "player1", "pwd123", new HttpRequestListener() {
            @Override public void onSuccess(Object o) { reply.set(o); }
            @Override public void onFailure(Object o) { reply.set("failure " + o); }
            @Override public void onError(int status, String msg) { reply.set("error " + msg); }
        });
        waitFor("login", () -> reply.get() != null);
        assertTrue(String.valueOf(reply.get()), server.isLoggedIn("player1"));
        return uid;
    }

    static Intent nextStarted(Activity activity) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one across polls instead of losing it.
        waitFor("an activity to start", () -> intent.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        return intent.get();
    }

    private EjPayActivity payScreen(Activity game) {
        Intent intent = nextStarted(game);
        assertEquals(EjPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EjPayActivity.class, intent).setup().get();
    }

    private EjPayActivity openPayScreen(Activity game) {
        PayParams params = new PayParams();
        params.orderId = "cp-1";
        params.amount = "6.00";
        params.subject = "60 gems";
        EJYXApi.pay(game, params, results::add);
        return payScreen(game);
    }

    private static View modeItem(Activity pay, String name) {
        RecyclerView grid = view(pay, "ej_pay_mode_rv");
        // Finds a mode by its displayed name among the grid's child views, so only items that are
        // laid out can be found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView nameTv = view(grid.getChildAt(i), pay, "ej_pay_mode_item_name_tv");
            if (name.contentEquals(nameTv.getText())) return grid.getChildAt(i);
        }
        throw new AssertionError("no pay mode " + name);
    }

    private static <T extends View> T view(View parent, Activity activity, String idName) {
        return parent.findViewById(ResIdUtil.getViewId(activity, idName));
    }

    private void close(Activity pay) {
        view(pay, "dialog_title_close_tv").performClick();
        waitFor("pay result", () -> !results.isEmpty());
    }

    @Test
    public void payScreenShowsAccountAmountContactsAndModesThenOrderOpensWebPay() {
        Activity game = initGame();
        login(server, game);
        EjPayActivity pay = openPayScreen(game);

        assertEquals("充值账号：player1", ((TextView) view(pay, "ej_pay_account_tv")).getText().toString());
        Spanned amount = (Spanned) ((TextView) view(pay, "ej_pay_order_amount_tv")).getText();
        assertEquals("订单金额：￥6.00", amount.toString());
        ForegroundColorSpan[] red = amount.getSpans(0, amount.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(Color.RED, red[0].getForegroundColor());
        // The single red span must run from the ￥ sign to the end of the text.
        assertEquals(amount.toString().indexOf('￥'), amount.getSpanStart(red[0]));
        assertEquals(amount.length(), amount.getSpanEnd(red[0]));
        assertEquals("客服QQ：800012345", ((TextView) view(pay, "ej_pay_cs_qq_tv")).getText().toString());
        assertEquals("客服电话：400-000-1234", ((TextView) view(pay, "ej_pay_cs_phone_tv")).getText().toString());

        RecyclerView grid = view(pay, "ej_pay_mode_rv");
        // Five pay modes are expected in a grid of 2 columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        String[][] icons = {{"支付宝", "ej_ic_alipay"}, {"微信支付", "ej_ic_wechat"}, {"平台币", "ej_ic_platform"},
                {"短信支付", "ej_ic_credit"}, {"信用卡", "ej_ic_deposit"}};
        for (String[] icon : icons) {
            ImageView iv = view(modeItem(pay, icon[0]), pay, "ej_pay_mode_item_icon_iv");
            assertEquals(icon[0], ResIdUtil.getDrawableId(pay, icon[1]), shadowOf(iv.getDrawable()).getCreatedFromResId());
        }

        modeItem(pay, "支付宝").performClick();
        waitFor("order", () -> server.orders().size() == 1);
        Map<String, String> order = server.orders().get(0);
        // Alipay is sent as paychar alipaywap, and the game's orderId travels as cpbillno.
        assertEquals("alipaywap", order.get("paychar"));
        assertEquals("cp-1", order.get("cpbillno"));
        waitFor("web pay page", () -> view(pay, "ej_pay_web_wv") != null);
        WebView web = view(pay, "ej_pay_web_wv");
        // The web view loads the order's payurl, and the mode grid is gone from the screen.
        assertEquals(order.get("payurl"), shadowOf(web).getLastLoadedUrl());
        assertNull(view(pay, "ej_pay_mode_rv"));
        assertTrue("switch-account guard while paying", AppConfig.isPay);
        // a link of an app that is not installed leaves the page as it is
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwallet://pay?id=1"));
        shadowOf(app).checkActivities(false);

        close(pay);
        // Closing the web page gives this toast and reports PAY_SUCCESS; AppConfig.isPay is
        // cleared.
        assertEquals("支付页面关闭，支付结果请查看订单记录", ShadowToast.getTextOfLatestToast());
        assertEquals(EJYXApi.ResultCode.PAY_SUCCESS, results.get(0).getResultCode());
        assertFalse(AppConfig.isPay);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidPlatformCoinsToastOpenPlatformPageAndFail() {
        Activity game = initGame();
        login(server, game);
        EjPayActivity pay = openPayScreen(game);
        modeItem(pay, "平台币").performClick();
        waitFor("pay result", () -> !results.isEmpty());
        // Insufficient coins bring a toast, a VIEW intent to /Page/Platform and PAY_FAILURE, and
        // the pay screen finishes.
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        Intent platform = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, platform.getAction());
        assertTrue(platform.getDataString(), platform.getDataString().contains("/Page/Platform"));
        assertEquals(EJYXApi.ResultCode.PAY_FAILURE, results.get(0).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void smsPayIsNotSupportedAndClosingTheGridCancels() {
        Activity game = initGame();
        login(server, game);
        EjPayActivity pay = openPayScreen(game);
        modeItem(pay, "短信支付").performClick();
        // SMS pay only shows a toast and sends no CenterToPay request, so closing from the grid
        // reports PAY_CANCEL.
        assertEquals("暂时不支持短信支付", ShadowToast.getTextOfLatestToast());
        close(pay);
        assertEquals(EJYXApi.ResultCode.PAY_CANCEL, results.get(0).getResultCode());
        assertFalse(server.requests().contains("CenterToPay"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void progressDialogShowsItsMessageInTheChosenColour() {
        CommonProgressDialog dialog = new CommonProgressDialog.Builder(initGame())
                .setMessage("正在创建订单..").setMessageTextColor(Color.RED).show();
        TextView msg = dialog.findViewById(ResIdUtil.getViewId(app, "ej_common_progress_dialog_msg_tv"));
        assertEquals(Color.RED, msg.getCurrentTextColor());
        // setMessage after show updates the same message view.
        dialog.setMessage("正在支付..");
        assertEquals("正在支付..", msg.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void payConfigFailureToastsAndFailsWithoutAPayScreen() {
        Activity game = initGame(); // not logged in: the server refuses GetPay
        // Empty PayParams and no session: the refusal brings a toast and PAY_FAILURE, and no
        // activity is started.
        EJYXApi.pay(game, new PayParams(), results::add);
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(EJYXApi.ResultCode.PAY_FAILURE, results.get(0).getResultCode());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void deprecatedPaymentCarriesPaymentInfoAndTellsTheOldListener() {
        Activity game = initGame();
        login(server, game);
        PaymentInfo info = new PaymentInfo();
        info.setBillNo("cp-old");
        info.setAmount("1.00");
        info.setServerId("s9");
        info.setRoleId("r9");
        List<Object> heard = new ArrayList<>();
        // The cast selects the ApiListenerInfo overload; each PaymentInfo field must reach the
        // order, and the old listener hears the string "支付成功".
        EJYXApi.payment(game, info, (ApiListenerInfo) heard::add);
        EjPayActivity pay = payScreen(game);
        modeItem(pay, "微信支付").performClick();
        waitFor("order", () -> server.orders().size() == 1);
        Map<String, String> order = server.orders().get(0);
        assertEquals("cp-old", order.get("cpbillno"));
        assertEquals("1.00", order.get("amount"));
        assertEquals("s9", order.get("serverid"));
        assertEquals("r9", order.get("roleid"));
        waitFor("web pay page", () -> view(pay, "ej_pay_web_wv") != null);
        view(pay, "dialog_title_close_tv").performClick();
        waitFor("old listener", () -> !heard.isEmpty());
        assertEquals("支付成功", heard.get(0));
    }
}
