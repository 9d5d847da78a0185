package com.zennonix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
