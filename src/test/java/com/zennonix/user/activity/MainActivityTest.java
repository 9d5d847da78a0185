/*
 * Covers MainActivity's first screen and its teardown. start builds the activity, then alternates
 * short real sleeps with looper time so work from background threads gets posted and run; the
 * other tests in this package reuse it. One test checks the five tabs and the index page. The
 * other checks that destroying the screen removes its location listeners.
 */
package com.zennonix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennonix.user.R;
import com.zennonix.user.activity.tabWeb.FragmentWeb;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Five rounds of 50 ms sleep and 300 ms of looper time give 1.5 seconds of app time in all.
     * Package-private so sibling test classes can share it.
     */
    static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return main;
    }

    @Test
    public void mainScreenHasFiveTabsAndLoadsTheIndexPage() throws Exception {
        MainActivity main = start();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        assertEquals(5, tabs.getChildCount());
        assertTrue(((RadioButton) main.findViewById(R.id.tab_index)).isChecked());
        FragmentWeb index = (FragmentWeb) main.getCurrentFragment();
        assertTrue(index.isVisible());
        assertEquals("file:///android_asset/guide/index.html", shadowOf(index.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void closingTheMainScreenStopsItsLocationUpdates() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The list must be non-empty after setup; otherwise the empty list after destroy would
        // prove nothing.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
