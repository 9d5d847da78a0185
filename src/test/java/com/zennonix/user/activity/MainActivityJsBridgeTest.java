/*
 * Calls the tab page's bridge methods through the WebView shadow and checks what the page is told
 * back as javascript: URLs. For every test here, two shadows replace framework behaviour: Places
 * answers each geocoder lookup from a static list, and Providers rejects a null provider. setUp
 * resets that list and starts MainActivity. Each test then sets up location state before call runs
 * a bridge method off the UI thread, and awaitUrl polls until the page has loaded the expected
 * URL.
 */
package com.zennonix.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.zennonix.user.R;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The tab page's JS bridge "webkit": applocation() and scan(). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityJsBridgeTest.Places.class, MainActivityJsBridgeTest.Providers.class})
public class MainActivityJsBridgeTest {

    /** Robolectric's geocoder answers per instance; MainActivity makes a new one each time. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so it is shared by every Geocoder instance. setUp resets it to empty, so a test
         * that never calls knownPlace gets no address.
         */
        static List<Address> known;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored; any lookup returns the same list.
            return known;
        }
    }

    /** As on a device, a null provider (none enabled) is refused. */
    @Implements(LocationManager.class)
    public static class Providers extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            if (provider == null) throw new IllegalArgumentException("invalid null provider");
            // A non-null provider falls through to Robolectric's usual answer, so a last-known
            // location set by the test is still returned.
            return super.getLastKnownLocation(provider);
        }
    }

    private MainActivity main;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        Places.known = Collections.emptyList();
        main = MainActivityTest.start();
        page = main.getWebView();
    }

    /** Calls the bridge on a thread of its own, as the page does, then lets the UI thread run. */
    private void call(String method) throws Exception {
        // Looks the interface up by the name it was registered under. getMethod then needs the
        // bridge method to be public and to take no arguments.
        Object webkit = shadowOf(page).getJavascriptInterface("webkit");
        Method m = webkit.getClass().getMethod(method);
        // setAccessible lets invoke reach a public method even when the class declaring it is not
        // public.
        m.setAccessible(true);
        // A one-element array lets the lambda hand its exception back, because a lambda can only
        // capture effectively final locals.
        Exception[] failed = {null};
        Thread bridge = new Thread(() -> {
            try { m.invoke(webkit); } catch (Exception e) { failed[0] = e; }
        });
        bridge.start();
        // Joining first means everything the bridge posted is queued before the looper is idled.
        // An exception from invoke is rethrown, wrapped in InvocationTargetException when the
        // bridge method itself threw.
        bridge.join();
        if (failed[0] != null) throw failed[0];
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Location on, with a last fix at (117.25, 31.83) that the geocoder knows. */
    private static void knownPlace() {
        locations().setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(117.25);
        fix.setLatitude(31.83);
        // Both the enabled flag and the GPS last fix are set; the expected URL carries these
        // coordinates with longitude first.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setLongitude(117.25);
        a.setLatitude(31.83);
        a.setLocality("Hefei");
        a.setAddressLine(0, "1 Main Road");
        Places.known = Collections.singletonList(a);
    }

    private String awaitUrl(String url) throws Exception {
        // Polls at most 200 times, about 10 seconds of real time, idling the looper each round. If
        // the URL never arrives, the caller's assertEquals then shows the last URL that was
        // loaded.
        for (int i = 0; i < 200 && !url.equals(shadowOf(page).getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    // The page receives longitude, latitude, locality and the first address line, in that order,
    // as arguments of setAppLoction.
    private static final String ADDRESS = "javascript:setAppLoction('android',117.25,31.83,'Hefei','1 Main Road');";
    // The fallback asks the page's own script for the position.
    private static final String BROWSER = "javascript:getCurrentPosition();";

    @Test
    public void aKnownLocationGivesThePageItsAddress() throws Exception {
        knownPlace();
        call("applocation");
        assertEquals(ADDRESS, awaitUrl(ADDRESS));
    }

    @Test
    public void withLocationOffCancelLeavesItToTheBrowser() throws Exception {
        locations().setLocationEnabled(false);
        call("applocation");
        // With location off, the bridge is expected to show a dialog instead of answering the
        // page.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Cancel must close the dialog and hand positioning over to the page's script.
        tip.findViewById(R.id.btn_version_cancel).performClick();
        assertFalse(tip.isShowing());
        assertEquals(BROWSER, awaitUrl(BROWSER));
    }

    @Test
    public void backFromLocationSettingsThePageGetsTheAddressOrTheBrowserFallback() throws Exception {
        locations().setLocationEnabled(false);
        call("applocation");
        Dialog tip = ShadowDialog.getLatestDialog();
        // The update button opens the system location settings for a result, under
        // MainActivity.LOCATION_RESULT_CODE.
        tip.findViewById(R.id.btn_version_update).performClick();
        assertFalse(tip.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
        assertEquals(MainActivity.LOCATION_RESULT_CODE, settings.requestCode);

        knownPlace();
        // Both results are RESULT_CANCELED, so whether the page gets the address or the fallback
        // depends only on the location state set just before each one.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ADDRESS, awaitUrl(ADDRESS));

        locations().setLocationEnabled(false);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(BROWSER, awaitUrl(BROWSER));
    }

    @Test
    public void scanOpensTheScannerWhichEndsWithoutHarmingThePage() throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        call("scan");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(8003, scan.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner finishes during setup with RESULT_CANCELED, and its result intent is fed
        // back to main unchanged.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(main.getCurrentFragment().isVisible());
        // The page keeps the URL it had before the scan, so a cancelled scan loads nothing new.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
