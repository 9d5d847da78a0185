/*
 * Drives the main screen's web tab under Robolectric by calling the web view's client and chrome
 * client directly, then checks how the tab responds. The tests cover which links open a separate
 * window, which load in place and which go to another app, along with load errors,
 * pull-to-refresh, page dialogs, the script bridge and the script a tab runs after a login. Each
 * test builds a fresh main activity and lets its looper run. It then keeps the current fragment,
 * that fragment's web view and the view's client in fields the tests share.
 */
package com.zennonix.user.activity.tabWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.dalvito.app.business.activity.GeneralMainActivityTest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zennonix.user.R;
import com.zennonix.user.activity.MainActivity;
import com.zennonix.user.common.DataCache;
import com.zennonix.user.webview.WebKit;
import com.zennonix.user.webview.WebWindow;
import com.zq.pullrefreshwebview.widget.PtrFrameLayout;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentWebTest {

    private MainActivity main;
    private FragmentWeb page;
    private WebView web;
    private WebViewClient client;

    /**
     * Runs before every test and idles the activity for 1.5 s of looper time, so the first tab's
     * fragment and web view exist before they are fetched. The client is the one the fragment
     * installed, so calling it stands in for the web engine.
     */
    @Before
    public void startOnIndexTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        page = (FragmentWeb) main.getCurrentFragment();
        web = page.getWebView();
        client = web.getX5WebViewClient();
    }

    /**
     * Sleeps 50 ms of real time first so background threads can post their work, then advances the
     * paused main looper by ms so tasks due in that window run.
     */
    private static void idle(int ms) throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Resolves the view by its resource id name, searching only inside the fragment's own view
     * tree.
     */
    private View view(String name) {
        return page.getView().findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    /**
     * Takes the next activity the main activity started for a result, or null when none is queued;
     * each call consumes one entry.
     */
    private ShadowActivity.IntentForResult nextWindow() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void otherLinkOpensTheBrowserWindowWithThatUrl() {
        // A plain link with no open target is intercepted and stored in the shared WebKit
        // instance, then handed to a separate window started for result. Meanwhile the tab keeps
        // showing its guide page.
        String url = "http://127.0.0.1:8765/goods.html?id=7";
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        ShadowActivity.IntentForResult started = nextWindow();
        assertEquals(WebWindow.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(WebKit.REQUEST_CODE, started.requestCode);
        assertEquals(url, WebKit.getInstance().getUrl());
        assertEquals("file:///android_asset/guide/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void selfAndLoginLoadInPlaceAndTelGoesToAnAppOrAToast() {
        // The _self target loads in this same web view and starts nothing.
        String self = "http://127.0.0.1:8765/cart.html?app_open_target=_self";
        assertTrue(client.shouldOverrideUrlLoading(web, self));
        assertEquals(self, shadowOf(web).getLastLoadedUrl());

        // A _login link also loads in place, but stamps a newer refresh version in the data cache
        // and starts no window.
        long before = DataCache.getInstance().getRefreshVersion(main);
        String login = "http://127.0.0.1:8765/login.html?app_open_target=_login";
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        assertTrue("refresh version stamped", DataCache.getInstance().getRefreshVersion(main) > before);
        assertNull(nextWindow());

        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves fails, so this tel
        // link ends in the no-app toast.
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("没有找到对应的应用程序", ShadowToast.getTextOfLatestToast());

        // Registering a dialer for the same view intent lets the next tel link start it. Resetting
        // the toast first proves that no new toast followed.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        ShadowToast.reset();
        client.shouldOverrideUrlLoading(web, "tel:10086");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("tel:10086", sent.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsFailureAndATapReloads() {
        View failure = view("webFailure");
        // A load error with code -2 arriving between page start and 100 % progress shows the
        // failure view and the network toast. Tapping the view reloads, and a later start that
        // reaches 100 % with no error hides it again.
        client.onPageStarted(web, "http://127.0.0.1:1/", null);
        client.onReceivedError(web, -2, "net::ERR", "http://127.0.0.1:1/");
        web.getX5WebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals("网络连接不可用,请稍后重试", ShadowToast.getTextOfLatestToast());

        int reloads = shadowOf(web).getReloadInvocations();
        failure.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, "http://127.0.0.1:1/", null);
        web.getX5WebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void pullDownAtTheTopReloadsAndTheRefreshClosesAfterThePageFinishes() throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) view("rotate_header_web_view_frame");
        int reloads = shadowOf(web).getReloadInvocations();
        long t = SystemClock.uptimeMillis();
        // Touches moving from y 20 down to 400 pull the refresh frame far enough to trigger it,
        // which reloads the page once.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertTrue(frame.isRefreshing());

        // The frame stays refreshing until about one second after the page finishes, so it is
        // still open at 500 ms and closed by 1100 ms.
        client.onPageFinished(web, "file:///android_asset/guide/index.html");
        idle(500);
        assertTrue("still open before 1 s", frame.isRefreshing());
        idle(600);
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void jsAlertToastsPromptOpensTheWindowAndBackWalksTheHistory() throws Exception {
        // An alert's message is shown as a toast.
        web.getX5WebChromeClient().onJsAlert(web, "", "已加入购物车", () -> { });
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        String url = "http://127.0.0.1:8765/shop.html";
        // A prompt whose default value is webkit:openWindow opens its message as a URL in a new
        // window, the same way a link does.
        assertTrue(web.getX5WebChromeClient().onJsPrompt(web, "", url, "webkit:openWindow", () -> { }));
        assertEquals(WebWindow.class.getName(), nextWindow().intent.getComponent().getClassName());
        assertEquals(url, WebKit.getInstance().getUrl());

        // With two history entries pushed, calling the bridge's back method with -1 through
        // reflection makes the web view go back once, to the first entry.
        shadowOf(web).pushEntryToHistory("file:///android_asset/guide/index.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/guide/find.html");
        Object bridge = shadowOf(web).getJavascriptInterface("webkit");
        Method back = bridge.getClass().getMethod("back", int.class);
        back.setAccessible(true);
        back.invoke(bridge, -1);
        idle(10);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("file:///android_asset/guide/index.html", web.getUrl());
    }

    @Test
    public void newsTabResumedAfterALoginRunsTheMemberScriptWithTheStoredMember() throws Exception {
        // Before any login, the news tab has run no script.
        GeneralMainActivityTest.tap(main, R.id.tab_message);
        WebView news = ((FragmentWeb) main.getCurrentFragment()).getWebView();
        assertNull(shadowOf(news).getLastEvaluatedJavascript());

        // member cookie: base64 of {"openid":"oWx_member_123"}; md5 of the openid, characters 8 to 24
        String login = "http://127.0.0.1:8765/login.html?app_open_target=_login";
        // After the login link is handled with this cookie set, leaving the news tab and returning
        // makes it store a member value derived from the cookie and call getdata. The find tab
        // runs no script.
        CookieManager.getInstance().setCookie(login, "c432___ewei_shopv2_member_session_16=eyJvcGVuaWQiOiJvV3hfbWVtYmVyXzEyMyJ9");
        client.shouldOverrideUrlLoading(web, login);
        GeneralMainActivityTest.tap(main, R.id.tab_index);
        GeneralMainActivityTest.tap(main, R.id.tab_message);
        assertEquals("javascript:localStorage.member=\"0c3ea65708be28a2\";getdata();", shadowOf(news).getLastEvaluatedJavascript());

        GeneralMainActivityTest.tap(main, R.id.tab_find);
        WebView find = ((FragmentWeb) main.getCurrentFragment()).getWebView();
        assertNull("other tabs run no script", shadowOf(find).getLastEvaluatedJavascript());
    }
}
