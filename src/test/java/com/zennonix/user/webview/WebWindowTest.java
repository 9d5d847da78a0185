/*
 * Tests the separate web window. WebKit.open starts it for result from a plain host activity, and
 * the window helper rebuilds it from the Intent that was sent. The tests then play page events
 * through the window's own web client and chrome client. They check the title bar, the share and
 * close buttons, back-key handling, page dialogs, the script bridge and load failures. Before each
 * test the shared WebKit instance gets setBackHistory(true); the back test overrides this through
 * its own parameters.
 */
package com.zennonix.user.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {

    private static final String URL = "http://127.0.0.1:8765/goods.html";
    /**
     * A plain activity that stands in for the screen opening windows; the intents it starts feed
     * the window helper.
     */
    private Activity tab;

    @Before
    public void setUp() {
        WebKit.getInstance().setBackHistory(true);
        tab = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the window from the Intent that WebKit.open sent, and lets its page load. */
    private WebWindow window() {
        // Consumes the next started-for-result intent, so each call needs an open call before it.
        WebWindow w = Robolectric.buildActivity(WebWindow.class,
                shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return w;
    }

    private static View view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void openShowsThePageWithItsTitleSharesAndCloses() {
        // After opening, the window registers itself as the WebKit context and puts the web view
        // inside its webView container.
        WebKit.getInstance().open(tab, "", URL, true);
        WebWindow w = window();
        WebView web = w.getWebView();
        assertSame(w, WebKit.getInstance().context);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertSame(view(w, "webView"), web.getParent());

        web.getX5WebViewClient().onPageStarted(web, URL, null);
        // The page's title replaces the empty title given to open, and the extended right button
        // stays hidden.
        web.getX5WebChromeClient().onReceivedTitle(web, "商品详情");
        web.getX5WebViewClient().onPageFinished(web, URL);
        TitleLayout bar = (TitleLayout) view(w, "common_control_title");
        assertEquals("商品详情", ((TextView) view(w, "common_control_center_title")).getText().toString());
        assertEquals(View.GONE, view(w, "webLoading").getVisibility());
        assertEquals(View.GONE, view(w, "common_control_right_button_extend").getVisibility());

        // The right button opens the share dialog with the page title and URL, and the left button
        // finishes the window with RESULT_OK.
        bar.rightButton.performClick();
        assertTrue(OnekeyShare.getInstance().getDialog().isShowing());
        assertEquals("商品详情", OnekeyShare.getInstance().getTitle());
        assertEquals(URL, OnekeyShare.getInstance().getUrl());

        bar.leftButton.performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }

    @Test
    public void backWalksThePageHistoryWhenAskedToAndThenCloses() {
        WebParameters p = new WebParameters();
        p.setUrl(URL);
        // Opened with back history off, the first back press goes back through the two history
        // entries, returns true and keeps the window. A second press closes it.
        p.setBackHistory(false);
        WebKit.getInstance().open(tab, p);
        WebWindow w = window();
        shadowOf(w.getWebView()).pushEntryToHistory(URL);
        shadowOf(w.getWebView()).pushEntryToHistory(URL + "?page=2");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(w.getWebView()).getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(w.isFinishing());
    }

    @Test
    public void jsDialogsGoThroughToolKitsAndTheBridgeKeepsThePayCallback() throws Exception {
        WebKit.getInstance().open(tab, "店铺", URL);
        WebWindow w = window();
        WebView web = w.getWebView();
        WebChromeClient chrome = web.getX5WebChromeClient();

        // An alert becomes a toast and returns true, and a confirm returns false. A prompt with
        // webkit:openWindow starts another window for the URL in its message.
        assertTrue(chrome.onJsAlert(web, URL, "已收藏", () -> { }));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(chrome.onJsConfirm(web, URL, "删除?", () -> { }));
        assertTrue(chrome.onJsPrompt(web, URL, URL + "?more", "webkit:openWindow", () -> { }));
        assertEquals(WebWindow.class.getName(),
                shadowOf(w).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(URL + "?more", WebKit.getInstance().getUrl());

        // The bridge's chooseWXPay keeps the raw JSON string as the window's payCallback,
        // unchanged.
        String pay = "{\"prepayid\":\"wx1\",\"nonce_str\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\","
                + "\"callback\":\"paid\",\"orderid\":\"77\"}";
        ((WebWindow.WebKitJsBridge) shadowOf(web).getJavascriptInterface("webkit")).chooseWXPay(pay);
        assertEquals(pay, w.payCallback);
    }

    @Test
    public void loadErrorShowsFailureATapReloadsAndAPageSeenBeforeShowsAgain() {
        WebKit.getInstance().open(tab, "", URL);
        WebWindow w = window();
        WebView web = w.getWebView();
        WebViewClient client = web.getX5WebViewClient();
        View failure = view(w, "webFailure");
        // An error between the start and finish of page 2 shows the failure view. Tapping it
        // reloads and shows the loading view again.
        client.onPageStarted(web, URL, null);
        client.onPageFinished(web, URL);

        assertTrue(client.shouldOverrideUrlLoading(web, URL + "?page=2"));
        assertEquals(URL + "?page=2", shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, URL + "?page=2", null);
        client.onReceivedError(web, -2, "net::ERR", URL + "?page=2");
        client.onPageFinished(web, URL + "?page=2");
        assertEquals(View.VISIBLE, failure.getVisibility());

        int reloads = shadowOf(web).getReloadInvocations();
        failure.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, view(w, "webLoading").getVisibility());

        // A link back to the first URL still loads in place, and finishing it without an error
        // hides the failure view and shows the page.
        assertTrue(client.shouldOverrideUrlLoading(web, URL));
        assertEquals("a link to a page opened before loads again", URL, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, URL, null);
        client.onPageFinished(web, URL);
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
