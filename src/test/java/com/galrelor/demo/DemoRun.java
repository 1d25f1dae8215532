/*
 * Runs DemoGameActivity under Robolectric with the server's request logging switched on. It waits
 * for init to succeed, calls login, builds the login dialog from the recorded intent and finds the
 * fragment in its ej_container. It then prints the fragment's class and every visible view that
 * has an id, and finally takes the game through pause, stop and destroy. Only two things are
 * asserted, init success and the fragment's presence; the rest is printed output.
 */
package com.galrelor.demo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrelor.SdkTestCase;
import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.utils.ResIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the demo game under Robolectric: {@code mvn -q test -Dtest=DemoRun}. SdkTestCase has
 * started the server stand-in (SdkServer.start(APP_ID, APP_KEY).useAsProxy()) before this runs.
 */
public class DemoRun extends SdkTestCase {

    @Test
    public void initThenOpenTheLoginDialog() {
        // With verbose set, the server prints each endpoint, its form fields and the JSON reply.
        server.setVerbose(true);
        System.out.println("[demo] server stand-in on 127.0.0.1:" + server.port() + " (HTTP proxy)");
        ActivityController<DemoGameActivity> controller = Robolectric.buildActivity(DemoGameActivity.class).setup();
        DemoGameActivity game = controller.get();
        // setup() has already run onCreate, which started init; this polls the field the init
        // callback sets.
        waitFor("init", () -> game.initResult != null);
        System.out.println("[demo] init result: " + game.initResult);
        assertEquals(EJYXApi.ResultCode.INIT_SUCCESS, game.initResult.getResultCode());

        game.login();
        Intent intent = shadowOf(game).getNextStartedActivity();
        EjLoginDialogActivity dialog = Robolectric.buildActivity(EjLoginDialogActivity.class, intent).setup().get();
        // The container id is resolved by name. The lookup gives null if the dialog has added no
        // fragment there, which the next line asserts against.
        Fragment screen = dialog.getSupportFragmentManager().findFragmentById(ResIdUtil.getViewId(dialog, "ej_container"));
        assertNotNull(screen);
        System.out.println("[demo] login dialog: " + screen.getClass().getSimpleName());
        print(screen.getView());
        // Drives the rest of the lifecycle, so the forwarded onPause, onStop and onDestroy calls
        // also reach EJYXApi.
        controller.pause().stop().destroy();
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id is not printed, but its children are still visited below.
        if (view.getId() != View.NO_ID) {
            String line = "  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // Empty text falls back to the hint. For example, an empty phone-number field
                // prints its hint in quotes; if there is no hint either, it prints "null".
                line += " \"" + (tv.getText().length() > 0 ? tv.getText() : tv.getHint()) + "\"";
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
