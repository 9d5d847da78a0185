/*
 * Robolectric tests of tab switching, new-update tips and back handling on GeneralMainActivity,
 * using a five-tab Main subclass, plus a check on the app's MainActivity that switching tabs
 * pauses the tab that was left. fragments() and tap() are public helpers, and called() reads and
 * resets the support Fragment's private mCalled flag by reflection to see whether onPause ran.
 */
package com.dalvito.app.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zennonix.user.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import android.support.v4.app.Fragment;
import com.zennonix.user.activity.MainActivity;
import java.lang.reflect.Field;
import java.util.List;

/** A main screen that keeps the framework's back handling (the app's MainActivity overrides it). */
@RunWith(RobolectricTestRunner.class)
public class GeneralMainActivityTest {

    public static class Main extends GeneralMainActivity {
        /**
         * Array order fixes the indexes: tab_index 0, tab_periphery 1, tab_find 2, tab_message 3,
         * tab_me 4.
         */
        static final int[] TABS = {R.id.tab_index, R.id.tab_periphery, R.id.tab_find, R.id.tab_message, R.id.tab_me};
        @Override protected int getContentViewId() { return R.layout.tab_main_container; }
        @Override protected int getTabRadioGroupId() { return R.id.tabs_rg; }
        @Override protected int getTabContainerId() { return R.id.tab_content; }
        @Override protected int getTabNewUpdateTipId() { return R.id.layout_new_tip; }
        @Override protected int getIndexFragmentId() { return R.id.tab_index; }
        @Override protected void initBroadcastFilter(IntentFilter filter) {}
        @Override protected void initFragments() {
            for (int i = 0; i < TABS.length; i++) {
                GeneralActivityTest.PageFragment f = new GeneralActivityTest.PageFragment();
                f.setArguments(new android.os.Bundle());
                // Each fragment carries its tab id and its position in TABS.
                f.setPageId(TABS[i]);
                f.setPageIndex(i);
                fragments.add(f);
            }
        }
    }

    static Main main() throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GeneralActivityTest.settle();
        return main;
    }

    @Test
    public void showTabForIndexAndIdCheckTheirTabAndFragmentsShowNewUpdateTips() throws Exception {
        Main main = main();
        // Index 2 checks tab_find, and the id tab_me maps back to index 4.
        main.showTabForIndex(2);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_find)).isChecked());
        assertEquals(2, main.getCheckedIndex());
        main.showTabForId(R.id.tab_me);
        assertEquals(4, main.getCheckedIndex());
        assertEquals(R.id.tab_me, main.getCheckedFragmentId());

        ViewGroup tips = (ViewGroup) main.findViewById(R.id.layout_new_tip);
        GeneralFragment news = (GeneralFragment) main.fragments.get(3);
        news.showNewUpateTip();
        // Idling lets the tip be laid out before its width is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tips.getChildAt(3).getVisibility());
        // The tip must not stretch over more than about half the container; the +1 allows for odd
        // widths, so a 101 px container gives the limit 51 and a tip of at most 50 px.
        assertTrue(tips.getChildAt(3).getWidth() < tips.getWidth() / 2 + 1);
        news.hideNewUpateTip();
        // Hiding uses INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tips.getChildAt(3).getVisibility());
    }

    @Test
    public void twoBacksWithinTwoSecondsCloseTheApp() throws Exception {
        Main main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed, shows the prompt toast and leaves the Activity open; the
        // second, sent straight after with no simulated time passing, finishes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** The tab fragments of a main screen, in tab order. */
    public static List<Fragment> fragments(GeneralMainActivity main) {
        return main.fragments;
    }

    /** Taps a tab and lets its page come up. */
    public static void tap(GeneralMainActivity main, int tabId) throws InterruptedException {
        ((RadioButton) main.findViewById(tabId)).performClick();
        // Three rounds of a 50 ms real sleep and 300 ms of simulated main-looper time let the
        // tapped tab's page come up.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Support Fragment's own mark that one of its lifecycle methods (here onPause) ran. */
    private static boolean called(Fragment f, Boolean reset) throws Exception {
        Field mCalled = Fragment.class.getDeclaredField("mCalled");
        mCalled.setAccessible(true);
        boolean was = mCalled.getBoolean(f);
        // A non-null reset is written after the old value is read, so called(f, false) clears the
        // mark and returns it, and called(f, null) only reads.
        if (reset != null) mCalled.setBoolean(f, reset);
        return was;
    }

    @Test
    public void switchingTabsPausesTheTabLeftAndKeepsTheCurrentTab() throws Exception {
        // The app's own MainActivity is used here, not Main, and its tabAdapter reports the
        // current tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.tab_find);
        assertEquals(2, main.tabAdapter.getCurrentTab());
        // Clearing every mark leaves only calls made by the next tap to be seen.
        for (Fragment f : main.fragments) called(f, false);

        tap(main, R.id.tab_message);
        assertEquals(3, main.tabAdapter.getCurrentTab());
        // The tab left, find at index 2, must have run onPause, while the index tab, already left
        // earlier, shows no new call.
        assertTrue("the tab left is paused", called(main.fragments.get(2), null));
        assertFalse("the index tab is not", called(main.fragments.get(0), null));
    }
}
