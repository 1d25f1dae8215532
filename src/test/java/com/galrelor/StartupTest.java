/*
 * Checks the start-up wiring. The Application that Robolectric builds must be EJYXApplication, and
 * an Activity created afterwards must appear among the weak references ActivitysMonitor keeps.
 * After init, EJYXApi.login with the emptied account cache must start EjLoginDialogActivity, and
 * building that Activity from the recorded intent must show the phone-login screen's views.
 */
package com.galrelor;

import android.app.Activity;
import android.content.Intent;

import com.galrelor.activity.EjLoginDialogActivity;
import com.galrelor.common.ActivitysMonitor;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.EJYXApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends SdkTestCase {

    @Test
    public void manifestApplicationIsTheProxyAndRecordsCreatedActivities() throws Exception {
        assertTrue(app instanceof EJYXApplication);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mActivities is private, so it is read by reflection; renaming it breaks this test.
        Field field = ActivitysMonitor.class.getDeclaredField("mActivities");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<WeakReference<Activity>> recorded = (List<WeakReference<Activity>>) field.get(ActivitysMonitor.getInstance());
        // Each reference is compared by identity with the new Activity; a reference that has been
        // cleared gives null and never matches.
        assertTrue(recorded.stream().anyMatch(ref -> ref.get() == activity));
    }

    @Test
    public void loginDialogOpensOnThePhoneScreenWhenNoAccountIsSaved() {
        Activity game = initGame();
        EJYXApi.login(game);
        // Robolectric records a started Activity instead of launching it. getNextStartedActivity
        // takes that intent, or gives null, in which case the next line throws.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EjLoginDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The dialog is built from the recorded intent, so it receives whatever extras login put
        // in it.
        Activity dialog = Robolectric.buildActivity(EjLoginDialogActivity.class, intent).setup().get();
        for (String id : new String[]{"ej_login_phone_num_et", "ej_login_phone_next_btn",
                "ej_login_phone_speediness_game_rl", "ej_login_phone_account_login_rl", "dialog_title_close_tv"}) {
            // The id is the assertion message, so a failure names the missing view.
            assertNotNull(id, view(dialog, id));
        }
    }
}
