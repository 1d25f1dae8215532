/*
 * Drives the SDK's floating window and the older floating view under Robolectric. It checks when
 * the window appears, where it docks after a drag, what its menu items open, and how the opened
 * web page handles back and close. Most tests first log in through logIn so that the floating
 * window exists. floatWindow then finds that window among the views added to the game's window
 * manager. Menu items and page controls are looked up by resource name through item and the
 * inherited view helper. openedPage rebuilds a started page from the game's next started intent.
 * The AppConfig fields read or set here are static, so they are shared by every test.
 */
package com.galrelor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.LoginResult;
import com.galrelor.utils.JsInterface;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ScreenUtil;
import com.galrelor.view.EJYXFloatView;
import com.galrelor.widget.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatWindowTest extends SdkTestCase {

    /** Logs in through the login dialog's account screen, as a player would, and resumes the game. */
    private void logIn(Activity game) {
        // Puts the account on the test server so that the credentials typed into the dialog below
        // match it.
        server.addAccount("player01", "secret123");
        AtomicReference<LoginResult> login = new AtomicReference<>();
        // The callback only records the result, and the AtomicReference hands it from the callback
        // to the waitFor condition.
        EJYXApi.registerAccountCallback(new AccountCallback() {
            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onLoginResult(LoginResult ret) {
                login.set(ret);
            }
        });
        EJYXApi.login(game);
        // EJYXApi.login starts the dialog through the game, and Robolectric records that intent
        // instead of launching it. So the intent is taken here, and the activity is built and set
        // up by hand.
        Activity dialog = Robolectric.buildActivity(EjLoginDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        view(dialog, "ej_login_phone_account_login_rl").performClick();
        // Runs whatever the click posted, so that the account screen's fields exist before they
        // are looked up.
        ShadowLooper.idleMainLooper();
        ((EditText) view(dialog, "ej_login_account_et")).setText("player01");
        ((EditText) view(dialog, "ej_login_account_password_et")).setText("secret123");
        view(dialog, "ej_login_account_login_btn").performClick();
        waitFor("login", () -> login.get() != null);
        assertEquals(EJYXApi.ResultCode.LOGIN_SUCCESS, login.get().getResultCode());
        // Login alone is not enough here: the resume after it is what the tests below rely on to
        // add and show the window.
        EJYXApi.onResume(game);
    }

    /**
     * Scans the views added to the game's window manager and returns the first FloatWindow, or
     * null when none is attached.
     */
    private static FloatWindow floatWindow(Activity game) {
        for (View v : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (v instanceof FloatWindow) {
                return (FloatWindow) v;
            }
        }
        return null;
    }

    /**
     * Finds a child of root by its resource id name, resolved against root's own context.
     */
    private static View item(View root, String idName) {
        return root.findViewById(ResIdUtil.getViewId(root.getContext(), idName));
    }

    /**
     * Sends one touch with zero down and event times and no meta state. For example, DOWN at
     * (10,10) followed by MOVE to (60,10) is a 50-pixel drag along x.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Builds the page the game started last. */
    private static Activity openedPage(Activity game) {
        // getNextStartedActivity consumes the intent it returns. A second call for the same start
        // therefore gives null, and this helper fails unless the web page activity was the one
        // started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        assertEquals(EjWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EjWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void floatButtonShowsAfterLoginOnResumeHidesOnPauseAndBerths() {
        Activity game = initGame();
        EJYXApi.onResume(game);
        // Before login, even a resume adds no floating window.
        assertNull("shown before login", floatWindow(game));
        EJYXApi.onPause(game);

        logIn(game);
        FloatWindow fw = floatWindow(game);
        assertNotNull("no float window after login", fw);
        assertEquals(View.VISIBLE, fw.getVisibility());

        // Pause and resume only toggle the visibility of the same window. The count check below
        // shows that resume adds no second one.
        EJYXApi.onPause(game);
        assertEquals(View.GONE, fw.getVisibility());
        EJYXApi.onResume(game);
        assertEquals(View.VISIBLE, fw.getVisibility());
        assertEquals("one window per activity", 1, ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager()))
                .getViews().stream().filter(v -> v instanceof FloatWindow).count());

        // untouched for 3 s it berths to the translucent edge logo
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After three idle seconds, the window's layout alpha must have dropped to 0.7.
        assertEquals(0.7f, ((WindowManager.LayoutParams) fw.getLayoutParams()).alpha, 0.001f);

        // Switching account hides the window, and the resume after it leaves the window GONE.
        EJYXApi.switchAccount(game);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fw.getVisibility());
        EJYXApi.onResume(game);
        assertEquals("shown again after switching account", View.GONE, fw.getVisibility());
    }

    @Test
    public void releasedOnTheRightHalfItDocksFlushRightAndDestroyDropsItsBerth() {
        Activity game = initGame();
        logIn(game);
        FloatWindow fw = floatWindow(game);
        // Idling lets the window lay out, so getWidth is non-zero for the dock check.
        ShadowLooper.idleMainLooper(); // lays the window out
        int screenWidth = ScreenUtil.getScreenWidth(game);
        touch(fw, MotionEvent.ACTION_DOWN, 10, 10);
        // The release is past the middle of the screen. For example, on a 480-pixel screen it
        // lands at 320, beyond 240, so the window's layout x must become 480 minus its width.
        touch(fw, MotionEvent.ACTION_MOVE, screenWidth * 2 / 3, 10);
        touch(fw, MotionEvent.ACTION_UP, screenWidth * 2 / 3, 10);
        assertTrue(fw.getWidth() > 0);
        assertEquals(screenWidth - fw.getWidth(), ((WindowManager.LayoutParams) fw.getLayoutParams()).x);

        // removed within 3 s of docking: the berth no longer updates the removed window
        fw.destroy();
        // The three seconds are run after destroy so that the pending berth step fires against a
        // window that has already been removed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(floatWindow(game));
    }

    @Test
    public void menuItemOpensItsPageFromTheLoginReplyOrToastsWhenItHasNone() {
        // This init field is set to 0 before init, and the recommend icon is expected to be hidden
        // as a result.
        server.setInitField("tuijianfloat", "0");
        Activity game = initGame();
        logIn(game);
        FloatWindow fw = floatWindow(game);
        View menu = item(fw, "ej_float_window_menu_ll");

        // A click on the window itself opens its menu.
        fw.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("hidden by the init flags", View.GONE, item(fw, "ej_float_window_recommend_iv").getVisibility());

        // The customer service item must clear the static badge flag and open the web page on
        // AppConfig.customerServiceUrl, with JsInterface registered under AndroidWebView.
        item(fw, "ej_float_window_customer_service_iv").performClick();
        assertFalse("badge not cleared", AppConfig.isShowFloatCsNew);
        Activity page = openedPage(game);
        WebView web = view(page, "ej_web_view");
        assertTrue(AppConfig.customerServiceUrl, AppConfig.customerServiceUrl.startsWith("http://api.sdk-host.example/Page/Service"));
        assertEquals(AppConfig.customerServiceUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidWebView") instanceof JsInterface);
        // title: back appears once the page has history and steps back in it; close ends the page
        shadowOf(web).setCanGoBack(true);
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // once the shadow reports that the page has history.
        shadowOf(web).getWebViewClient().onPageFinished(web, AppConfig.customerServiceUrl);
        View back = view(page, "dialog_title_back_tv");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // so does the back key while the page has history
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        view(page, "dialog_title_close_tv").performClick();
        assertTrue(page.isFinishing());

        // With an empty user-info URL, the user item starts nothing and shows the
        // function-not-enabled toast instead.
        AppConfig.userInfoUrl = "";
        item(fw, "ej_float_window_user_iv").performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(app.getString(ResIdUtil.getStringId(app, "ej_float_window_msg_function_not_enabled")),
                ShadowToast.getTextOfLatestToast());

        // The close item sets the window to GONE.
        item(fw, "ej_float_window_close_iv").performClick();
        assertEquals(View.GONE, fw.getVisibility());
    }

    @Test
    public void legacyFloatViewTogglesItsMenuAndOpensPages() {
        Activity game = initGame();
        // The gift-bag URL is set directly because this test never logs in.
        AppConfig.giftBagUrl = "http://api.sdk-host.example/Page/Gift";
        // The older view is shown explicitly with show(), which must add it to the game's window
        // manager.
        EJYXFloatView floatView = new EJYXFloatView(game);
        floatView.show();
        assertTrue(((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews().contains(floatView));
        View menu = item(floatView, "ej_float_menu_ll");

        // Clicking the root toggles the menu. Choosing an item closes the menu and opens the web
        // page on that item's URL.
        item(floatView, "ej_float_root_rl").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        item(floatView, "ej_float_gift_bag_tv").performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(AppConfig.giftBagUrl, shadowOf((WebView) view(openedPage(game), "ej_web_view")).getLastLoadedUrl());

        item(floatView, "ej_float_root_rl").performClick();
        // The recommend item starts no page and shows a toast instead.
        item(floatView, "ej_float_recommend_tv").performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());

        // close: the menu shuts and this view leaves the window
        item(floatView, "ej_float_root_rl").performClick();
        item(floatView, "ej_float_close_tv").performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews().contains(floatView));
    }

    @Test
    public void legacyFloatViewDragsAlongOneAxis() {
        EJYXFloatView floatView = new EJYXFloatView(initGame());
        View root = item(floatView, "ej_float_root_rl");
        // The 50-pixel horizontal move must show up one-for-one in the layout x.
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 60, 10);
        assertEquals(50, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);
        floatView.destroy();
    }
}
