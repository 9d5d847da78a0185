/*
 * Covers the launch path. On a first start, WelcomeActivity opens the WhatsNew guide straight
 * away; otherwise it opens MainActivity after three seconds. The guide's last page leads on to
 * MainActivity and clears the first-start flag. A resource zip fetched on one start is unpacked on
 * the next and loaded by the index tab. Started activities are read from the application's shadow.
 */
package com.zennonix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvito.app.common.SystemConfig;
import com.dalvito.app.utils.PathUtils;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.R;
import com.zennonix.user.activity.tabWeb.FragmentWeb;
import com.zennonix.user.common.DataCache;
import com.zennonix.user.service.DataBusTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Each call takes one intent off the queue, so a second call returns the next one or null.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a first start the guide is started during setup itself, with no delay.
        assertEquals(WhatsNew.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainScreenAfterThreeSeconds() {
        SystemConfig.setIsFirstStart(RuntimeEnvironment.getApplication(), false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing has started at 2.9 seconds; another 0.2 seconds passes the three-second mark, so
        // the delay must lie between 2.9 and 3.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void guideThirdPageOpensTheMainScreenAndStoresTheFlag() {
        WhatsNew guide = Robolectric.buildActivity(WhatsNew.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        // Three pages, so setCurrentItem(2) moves to the last one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The last page shows the tip at once; the switch to MainActivity must follow within 3
        // seconds of looper time.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.goto_tip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving the guide stores the flag, so the next start takes the delayed path.
        assertEquals(false, SystemConfig.isFirstStart(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void pagesDownloadedAtTheFirstStartAreUnzippedAtTheSecondAndLoadedByATab() throws Exception {
        // a fresh install: the bus is made anew for this test's application, no html folder yet
        DataBusTest.newBus();
        // The local server is set up with 4 and a zip holding one index.html; the loop below waits
        // for the stored resource version to reach 4.
        HttpServer server = DataBusTest.serveResources(4, DataBusTest.zipOf("index.html", "<html>served</html>"));
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Polls up to 100 times, 100 ms apart, about 10 seconds in all, for the first start's
            // download to be recorded.
            for (int i = 0; i < 100 && DataCache.getInstance().getAppResVersion(RuntimeEnvironment.getApplication()) != 4; i++) {
                Thread.sleep(100);
            }
            // The second start must not be a first start, or it would open the guide instead of
            // the main path.
            SystemConfig.setIsFirstStart(RuntimeEnvironment.getApplication(), false);
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            MainActivity main = MainActivityTest.start();
            // The index tab must load the unpacked file from the user resource folder instead of
            // the bundled asset checked in MainActivityTest.
            String index = "file://" + PathUtils.getUserResourcePath(main) + "file/html/index.html";
            assertEquals(index, shadowOf(((FragmentWeb) main.getCurrentFragment()).getWebView()).getLastLoadedUrl());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
