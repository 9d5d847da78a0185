/*
 * Checks the activity that shows one URL under a title supplied by an intent, using the platform
 * web view. Robolectric exposes the client and chrome client the activity installed, and the tests
 * call them to play page start, progress, title, error and finish events. The start helper builds
 * the activity from an intent carrying the title and URL, then idles the main looper 250 ms so the
 * first load has begun.
 */
package com.zennonix.user.activity.tabWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennonix.user.webview.WebKit;
import com.zennonix.user.webview.WebWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Every test loads this same URL.
     */
    private static final String URL = "http://127.0.0.1:8765/news/1.html";

    private static WebViewActivity start(String title) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.TITLE, title);
        intent.putExtra(WebViewActivity.URL, URL);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return a;
    }

    private static View view(WebViewActivity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /**
     * Reads the centre text of the activity's title bar.
     */
    private static String title(WebViewActivity a) {
        return ((TextView) view(a, "common_control_center_title")).getText().toString();
    }

    @Test
    public void showsTheGivenTitleAndThePage() throws Exception {
        WebViewActivity a = start("资讯");
        WebView web = (WebView) view(a, "webView");
        assertEquals("资讯", title(a));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(a, "webLoading").getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        client.onPageStarted(web, URL, null);
        // At 60 % progress the loading text shows that percentage. Once the page finishes, the
        // loading view hides and the page shows, and the page's own title does not replace the one
        // given by the intent.
        chrome.onProgressChanged(web, 60);
        assertEquals("加载中60%", ((TextView) view(a, "loadingText")).getText().toString());
        chrome.onReceivedTitle(web, "第一条");
        chrome.onProgressChanged(web, 100);
        client.onPageFinished(web, URL);
        assertEquals("资讯", title(a));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(a, "webLoading").getVisibility());
        assertFalse("no loading tip left over the page", showsText(a.getWindow().getDecorView(), "加载中..."));
    }

    /**
     * Searches the view tree depth first for a shown TextView with exactly this text. isShown also
     * requires every ancestor to be visible, so text inside a hidden container does not count.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void titleFromThePageBlankLinksOpenTheWindowAndErrorsShowFailure() throws Exception {
        // With no title given, the page's own title fills the bar.
        WebViewActivity a = start(null);
        WebView web = (WebView) view(a, "webView");
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "第一条");
        assertEquals("第一条", title(a));

        // A link without opentype=blank loads in place and starts nothing.
        String inPlace = URL + "?p=2";
        assertTrue(client.shouldOverrideUrlLoading(web, inPlace));
        assertEquals(inPlace, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // With opentype=blank, the link goes to a new window through WebKit and the web view keeps
        // its previous URL.
        String blank = "http://127.0.0.1:8765/shop.html?opentype=blank";
        assertTrue(client.shouldOverrideUrlLoading(web, blank));
        assertEquals(WebWindow.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(blank, WebKit.getInstance().getUrl());
        assertEquals(inPlace, shadowOf(web).getLastLoadedUrl());

        // An error during a load hides the web view behind the failure view, and tapping that view
        // reloads the page.
        client.onPageStarted(web, inPlace, null);
        client.onReceivedError(web, -2, "net::ERR", inPlace);
        client.onPageFinished(web, inPlace);
        View failure = view(a, "webFailure");
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        int reloads = shadowOf(web).getReloadInvocations();
        failure.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }
}
