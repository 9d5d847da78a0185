/*
 * Taps each bottom tab of MainActivity in a mixed order. After each tap, exactly the tapped page
 * must be added and visible with its own HTML asset loaded, tabs other than the first must be
 * added only when first tapped, and only the periphery tab may register a GPS listener. Back must
 * then finish the activity.
 */
package com.zennonix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dalvito.app.business.activity.GeneralMainActivityTest;
import com.zennonix.user.R;
import com.zennonix.user.activity.tabWeb.FragmentWeb;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * TABS and PAGES are parallel: the same index gives a tab's button and its page's asset name,
     * e.g. index 3 is tab_message with news.html.
     */
    private static final int[] TABS = {R.id.tab_index, R.id.tab_periphery, R.id.tab_find, R.id.tab_message, R.id.tab_me};
    private static final String[] PAGES = {"index", "periphery", "find", "news", "my"};

    @Test
    public void eachTabShowsItsPageAndHidesTheOthersAndBackCloses() throws Exception {
        MainActivity main = MainActivityTest.start();
        List<Fragment> tabs = GeneralMainActivityTest.fragments(main);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);

        // The order 2, 1, 4, 3, 0 reaches each tab out of layout order and ends on index, which
        // start had already added.
        for (int t : new int[] {2, 1, 4, 3, 0}) {
            // Removing every listener first means the GPS check below sees only what this tap
            // registers.
            for (LocationListener l : slm.getLocationUpdateListeners()) lm.removeUpdates(l);
            // Index is skipped because start already shows it.
            if (t != 0) assertFalse("added on first use", tabs.get(t).isAdded());
            GeneralMainActivityTest.tap(main, TABS[t]);
            for (int i = 0; i < 5; i++) {
                FragmentWeb page = (FragmentWeb) tabs.get(i);
                assertEquals("tab " + i + " after tapping " + t, i == t, page.isAdded() && page.isVisible());
            }
            FragmentWeb shown = (FragmentWeb) tabs.get(t);
            assertEquals("file:///android_asset/guide/" + PAGES[t] + ".html",
                    shadowOf(shown.getWebView()).getLastLoadedUrl());
            // only the periphery tab asks for location again
            assertEquals(t == 1, !slm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        }

        // onKeyDown must return true, marking the back key as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }
}
