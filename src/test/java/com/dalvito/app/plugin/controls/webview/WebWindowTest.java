/*
 * Exercises the web window activity through the shared WebKit singleton under Robolectric. setUp
 * turns on back history and the close button, installs a fresh Source as the toolbar data
 * listener, and builds the caller activity. Each test then calls WebKit.open on the caller, and
 * window() builds WebWindow from the intent the caller started for result. settle() lets the
 * toolbar's data fetch and its follow-up reach the screen. The checks cover the loaded page, the
 * title, the toolbar counts taken from Source's JSON, the share panel with a custom entry, love
 * and comment round trips, back-key handling and when the failure view shows.
 */
package com.dalvito.app.plugin.controls.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvito.app.plugin.controls.layout.TitleLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {

    /**
     * Loopback address that no test here serves; it is only compared against what the shadow
     * WebView records as loaded.
     */
    private static final String URL = "http://127.0.0.1:8765/article/42.html";

    /** A data source as a caller writes one: counts as JSON, love and comment in the background. */
    static class Source implements WebKit.OnToolBarDataSourceHandlerListener {
        /**
         * Synchronized because the toolbar calls onGetData and the Background methods from its
         * background tasks while the test thread reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Volatile because onLoveBackground swaps it on one thread while onGetData may read it on
         * another. Loves starts at 0, which the first test expects to show as empty text.
         */
        volatile String data = "{\"comments\":3,\"loves\":0,\"isLoved\":false,\"reads\":12}";

        /**
         * Records "get <id> <params>" so tests can count fetches; the params print through
         * HashMap.toString, as "{user=u1}" after putExtensionProperties and as "null" in the love
         * test.
         */
        public String onGetData(Context c, String id, HashMap<String, Object> p) { calls.add("get " + id + " " + p); return data; }
        public boolean onReadBackground(Context c, String id, HashMap<String, Object> p) { return true; }
        public void onReadPostExecute(Context c, String id, HashMap<String, Object> p) { }
        public boolean onLoveBackground(Context c, String id, HashMap<String, Object> p) {
            calls.add("love");
            // After a love the next fetch reports loves 1 and isLoved true, so the reloaded
            // toolbar shows "1".
            data = "{\"comments\":3,\"loves\":1,\"isLoved\":true,\"reads\":12}";
            return true;
        }
        public void onLovePostExecute(Context c, String id, HashMap<String, Object> p) { calls.add("loved"); }
        public boolean onCommentBackground(Context c, String id, HashMap<String, Object> p) { calls.add("comment"); return true; }
        public void onCommentPostExecute(Context c, String id, HashMap<String, Object> p) { calls.add("commented"); }
    }

    private Activity caller;
    private Source source;

    @Before
    public void setUp() {
        WebKit kit = WebKit.getInstance();
        kit.setBackHistory(true);
        kit.setShowClose(true);
        source = new Source();
        kit.setOnToolBarDataSourceHandlerListener(source);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WebWindow window() {
        // The caller's next started-for-result intent is the one WebKit.open sent, so open must
        // run before this; setup() drives the activity through create, start and resume.
        WebWindow w = Robolectric.buildActivity(WebWindow.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the first toolbar fetch so counts are on screen when the test starts
        // asserting.
        settle();
        return w;
    }

    /** Lets the toolbar's background tasks finish and post back. */
    private static void settle() {
        // Six rounds of a 50 ms real sleep and 250 ms of main-looper time, 300 ms and 1.5 s in
        // all: the sleep lets background threads finish, the idle runs what they posted and
        // advances the clock for any delayed posts.
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static View view(Activity a, String name) {
        // Resolves the view id by resource name, so tests can use layout ids without the generated
        // R class.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    @Test
    public void openShowsPageAndCountsSharesWithCustomEntriesAndCloses() {
        final List<String> clicked = new ArrayList<String>();
        // Custom share entry; clicking it in the panel should run this listener and nothing else.
        CustomClick favourite = new CustomClick();
        favourite.label = "收藏";
        favourite.listener = new View.OnClickListener() {
            public void onClick(View v) { clicked.add("收藏"); }
        };
        WebKit.getInstance().putExtensionProperties("user", "u1");
        WebKit.getInstance().open(caller, "养生文章", URL, "http://127.0.0.1:8765/logo.png", "好文", "42",
                Collections.singletonList(favourite));
        WebWindow w = window();

        // Opening the window stores it as WebKit's current context.
        assertSame(w, WebKit.getInstance().context);
        WebView web = (WebView) view(w, "webView");
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("养生文章", text(w, "common_control_center_title"));
        assertEquals(View.VISIBLE, view(w, "ll_bottom_toolbar").getVisibility());
        // Only one fetch so far, made with content id 42 and the extension property put above.
        assertEquals("get 42 {user=u1}", source.calls.get(0));
        assertEquals("3", text(w, "item_tool_comment"));
        // A love count of 0 shows as empty text, while 3 comments and 12 reads show as numbers.
        assertEquals("", text(w, "item_tool_love"));
        assertEquals("12", text(w, "item_tool_read"));

        // Progress 100 counts as loaded: the WebView becomes visible and the loading view is
        // hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(w, "webLoading").getVisibility());

        Button share = ((TitleLayout) view(w, "common_control_title")).rightButton;
        // A width above zero shows the title's right button was laid out and is on screen.
        assertTrue("share button on screen", share.getWidth() > 0);
        share.performClick();
        AlertDialog panel = OnekeyShare.getInstance().getDialog();
        assertTrue(panel.isShowing());
        // The share panel takes its text, link and image from the arguments given to open.
        assertEquals("好文", OnekeyShare.getInstance().getText());
        assertEquals(URL, OnekeyShare.getInstance().getUrl());
        assertEquals("http://127.0.0.1:8765/logo.png", OnekeyShare.getInstance().getImageUrl());
        // Item 0 of the panel is the custom favourite entry; clicking it runs its listener once
        // and dismisses the panel.
        shadowOf(panel).clickOnItem(0);
        assertEquals(Collections.singletonList("收藏"), clicked);
        assertFalse(panel.isShowing());

        Button close = (Button) view(w, "common_control_right_button_extend");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The close button finishes the window and hands RESULT_OK back to the caller.
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }

    @Test
    public void loveReloadsTheCountsAndCommentGoesThroughTheListener() {
        WebKit.getInstance().open(caller, "", URL, "", "", "42", null);
        WebWindow w = window();
        // A love click runs onLoveBackground and onLovePostExecute, then fetches the counts again.
        view(w, "item_tool_love").performClick();
        settle();
        assertEquals("1", text(w, "item_tool_love"));
        assertTrue(source.calls.toString(), source.calls.containsAll(java.util.Arrays.asList("love", "loved")));
        // Two fetches in all: the one at open and the reload after the love.
        assertEquals(2, Collections.frequency(source.calls, "get 42 null"));

        view(w, "item_tool_comment").performClick();
        settle();
        assertTrue(source.calls.toString(), source.calls.containsAll(java.util.Arrays.asList("comment", "commented")));
    }

    @Test
    public void backWalksTheHistoryWhenAskedToAndNoToolbarWithoutAContentId() {
        // Overrides the true set in setUp for this test only; the next setUp sets it back.
        WebKit.getInstance().setBackHistory(false);
        // Opened without a content id, so the bottom toolbar stays hidden.
        WebKit.getInstance().open(caller, "", URL);
        WebWindow w = window();
        assertEquals(View.GONE, view(w, "ll_bottom_toolbar").getVisibility());
        WebView web = (WebView) view(w, "webView");
        // Two history entries give the WebView one page to go back to.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "?p=2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press goes back once in the page history and leaves the window open.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(w.isFinishing());
        // With no earlier entry left, the second press finishes the window.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(w.isFinishing());
    }

    @Test
    public void aLinkOpenedBeforeLoadsAgainAndAPageSeenBeforeLosesTheFailureView() {
        WebKit.getInstance().open(caller, "", URL);
        WebWindow w = window();
        WebView web = (WebView) view(w, "webView");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String next = URL + "?p=2";

        // Intercepting next, URL, then next again ends with next as the last load, so a link
        // already opened is loaded again rather than skipped.
        client.shouldOverrideUrlLoading(web, next);
        client.shouldOverrideUrlLoading(web, URL);
        client.shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // URL starts and reaches progress 100, so it counts as a page that has loaded before.
        client.onPageStarted(web, URL, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        client.onPageStarted(web, next, null);
        // Error -2 while next is loading shows the failure view.
        client.onReceivedError(web, -2, "net::ERR", next);
        assertEquals(View.VISIBLE, view(w, "webFailure").getVisibility());

        // Starting URL again and reaching progress 100 hides the failure view and shows the page.
        client.onPageStarted(web, URL, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view(w, "webFailure").getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // A redirect target never passes through the start or the intercept.
        String target = URL + "?redirected=1";
        // Finishing and failing a URL the client never saw start still brings the failure view
        // back.
        client.onPageFinished(web, target);
        client.onReceivedError(web, -2, "net::ERR", target);
        assertEquals(View.VISIBLE, view(w, "webFailure").getVisibility());
    }
}
