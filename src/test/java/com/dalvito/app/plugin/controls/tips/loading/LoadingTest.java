/*
 * Tests the Loading singleton, which starts LoadingActivity from the caller. Each check builds
 * that activity from the intent the caller just started, so the screen reflects exactly the
 * options that were passed. The tests cover whether the progress panel shows, the background
 * colour, a hide that comes before the screen exists, and a task that runs past its timeout.
 */
package com.dalvito.app.plugin.controls.tips.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.zennonix.user.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own caller activity.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds LoadingActivity from the caller's next started intent; reading that intent consumes
     * it, so every open or show is followed by exactly one call here.
     */
    private LoadingActivity loadingScreen() {
        return Robolectric.buildActivity(LoadingActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void progressShowsOnlyWhenAskedAndTheGivenBackgroundIsTaken() {
        Loading.CallBack task = new Loading.CallBack() {
            public JSONObject doInBackground(JSONObject parameters) { return parameters; }
            public void doInForeground(JSONObject result) { }
            public void exception(JSONObject parameters, Exception e) { }
        };
        // Opens with progress false and the background colour resource holo_green_dark; the other
        // arguments are empty strings or 0.
        Loading.getInstance().open(caller, "", false, "", android.R.color.holo_green_dark, 0, task);
        LoadingActivity quiet = loadingScreen();
        assertEquals(View.GONE, quiet.findViewById(R.id.panel_loading).getVisibility());
        // holo_green_dark is the colour 0xFF669900, and the window's decor view is expected to
        // carry it.
        assertEquals(0xFF669900, ((ColorDrawable) quiet.getWindow().getDecorView().getBackground()).getColor());

        Loading.getInstance().open(caller, true, task);
        assertEquals(View.VISIBLE, loadingScreen().findViewById(R.id.panel_loading).getVisibility());
        Loading.getInstance().show(caller, "载入中");
        // show with a message also displays the progress panel.
        assertEquals(View.VISIBLE, loadingScreen().findViewById(R.id.panel_loading).getVisibility());
    }

    @Test
    public void aHideBeforeTheScreenIsCreatedClosesIt() {
        Loading.getInstance().show(caller, "载入中");
        Loading.getInstance().hide();
        // hide runs before the screen is created, so the screen has to finish itself as soon as it
        // is built.
        assertTrue(loadingScreen().isFinishing());
    }

    @Test
    public void aTaskPastItsTimeoutFailsOnlyOnce() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // The timeout is 100 ms, while the task sleeps 400 ms, so the timeout is reached first.
        Loading.getInstance().open(caller, 100, new Loading.CallBack() {
            public JSONObject doInBackground(JSONObject parameters) throws Exception { Thread.sleep(400); return parameters; }
            public void doInForeground(JSONObject result) { calls.add("done"); }
            public void exception(JSONObject parameters, Exception e) { calls.add("failed"); }
        });
        LoadingActivity screen = loadingScreen();
        // The task sleeps on a real thread, so real time has to pass: 12 rounds of 60 ms give
        // about 720 ms, past the 400 ms sleep, while the looper also advances 100 ms per round.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.isFinishing());
        // Only one "failed" and no "done": the timeout is reported once and the late result is not
        // delivered.
        assertEquals("[failed]", calls.toString());
    }
}
