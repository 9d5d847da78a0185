package com.dalvito.app.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.zennonix.user.R;
import com.zennonix.user.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralMainActivityTest {

    /** The tab fragments of a main screen, in tab order. */
    public static List<Fragment> fragments(GeneralMainActivity main) {
        return main.fragments;
    }

    /** Taps a tab and lets its page come up. */
    public static void tap(GeneralMainActivity main, int tabId) throws InterruptedException {
        ((RadioButton) main.findViewById(tabId)).performClick();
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
        if (reset != null) mCalled.setBoolean(f, reset);
        return was;
    }

    @Test
    public void switchingTabsPausesTheTabLeftAndKeepsTheCurrentTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.tab_find);
        assertEquals(2, main.tabAdapter.getCurrentTab());
        for (Fragment f : main.fragments) called(f, false);

        tap(main, R.id.tab_message);
        assertEquals(3, main.tabAdapter.getCurrentTab());
        assertTrue("the tab left is paused", called(main.fragments.get(2), null));
        assertFalse("the index tab is not", called(main.fragments.get(0), null));
    }
}
