/*
 * Checks the Offline singleton dialog. It is shown with a login activity class, and its login
 * button dismisses it and starts that class. Its back button dismisses it without starting
 * anything.
 */
package com.dalvito.app.plugin.controls.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * An empty activity used only as the target class, so the component of the started intent can
     * be compared with it.
     */
    public static class Login extends Activity {}

    /**
     * Resolves the button's id by name at runtime against the activity's package, then clicks it
     * in the most recently shown dialog.
     */
    private static void tap(Activity activity, String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void offlineDialogGoesToLoginOrBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Offline offline = Offline.getInstance();
        offline.show(activity, Login.class);
        assertTrue(offline.isShowing());
        tap(activity, "btn_goto_login");
        assertFalse(offline.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        // The same instance is shown again after being dismissed, so the singleton must be
        // reusable.
        offline.show(activity, Login.class);
        tap(activity, "btn_goback");
        assertFalse(offline.isShowing());
        // Nothing is started by the back button.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
