/*
 * Tests the WeChat pay flow end to end under Robolectric. Each pay test calls
 * window.webkit.chooseWXPay on a web view, builds the LoadingActivity from the Intent it started
 * and idles it until it finishes, then builds WXPayEntryActivity from the Intent that
 * WXAPIFactory's sendReq started. The outcome is then checked: either a javascript: callback
 * loaded into the calling web view, or an alert plus a page reload. WebKit's context and
 * WXAPIFactory's registered app id are static, so reset() clears both before every test.
 */
package com.zennonix.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.tips.loading.LoadingActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennonix.user.R;
import com.zennonix.user.activity.MainActivity;
import com.zennonix.user.webview.WebKit;
import com.zennonix.user.webview.WebWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Holds only the pay keys, with no outer braces, so each test can add its own callback and
     * order id before closing the object.
     */
    private static final String PAY = "\"prepayid\":\"wx201\",\"nonce_str\":\"n5\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"";

    private Application app;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops any activity context that an earlier test left in the WebKit singleton.
        WebKit.getInstance().context = null;
        // The field has no setter, so reflection clears it. This lets the registered-id assertions
        // prove that registration happened in this test.
        Field registered = WXAPIFactory.class.getDeclaredField("registeredAppId");
        registered.setAccessible(true);
        registered.set(null, null);
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background threads time to run. Idling the main looper then runs what
        // they posted back.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the page's startup work five rounds of idle() before the test touches the web
        // view.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        return main;
    }

    /** The page's window.webkit.chooseWXPay(json) on the given web view. */
    private static void chooseWXPay(WebView webView, String json) throws Exception {
        // The bridge method is found by name with one String parameter. setAccessible lets the
        // call through even if the bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("webkit");
        Method method = bridge.getClass().getMethod("chooseWXPay", String.class);
        method.setAccessible(true);
        method.invoke(bridge, json);
    }

    /** The loading screen that the pay call opened, built from its Intent. */
    private LoadingActivity openLoading() {
        // getNextStartedActivity removes the Intent it returns. So openLoading and payResult must
        // be called in the order the screens were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    /** Lets the loading screen run its background and foreground steps until it closes. */
    private static void runUntilClosed(LoadingActivity loading) throws InterruptedException {
        // The 200-round cap makes a loading screen that never finishes fail the assert below
        // instead of hanging the test.
        for (int i = 0; i < 200 && !loading.isFinishing(); i++) {
            idle();
        }
        assertTrue(loading.isFinishing());
    }

    /** The WeChat answer: WXPayEntryActivity built from the Intent the stand-in sent. */
    private WXPayEntryActivity payResult() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void tabPagePaysThroughTheLoadingScreenAndGetsItsCallback() throws Exception {
        MainActivity main = startMain();
        // The errCode is used for one pay request only. After that, WXAPIFactory falls back to -2.
        WXAPIFactory.setNextPayErrCode(0);
        chooseWXPay(main.getWebView(), "{" + PAY + ",\"callback\":\"payDone()\",\"orderId\":\"1001\"}");

        LoadingActivity loading = openLoading();
        assertEquals("正在调起微信支付...", ((TextView) loading.findViewById(R.id.txt_tip)).getText().toString());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.panel_loading).getVisibility());
        runUntilClosed(loading);
        assertEquals("YOUR_WX_APP_ID", WXAPIFactory.getRegisteredAppId());

        WXPayEntryActivity result = payResult();
        assertTrue(result.isFinishing());
        // A callback written with parentheses gets the result object as its argument. The string
        // orderId "1001" appears as the number 1001.
        assertEquals("javascript:payDone({\"errCode\":0,\"errMsg\":\"chooseWXPay:ok\",\"orderId\":1001})",
                shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void browserWindowPaysAndGetsItsCallback() throws Exception {
        MainActivity main = startMain();
        WebKit.getInstance().open(main, "Shop", "http://127.0.0.1:8765/shop.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebWindow window = Robolectric.buildActivity(WebWindow.class, intent).setup().get();

        WXAPIFactory.setNextPayErrCode(0);
        // This callback has no parentheses and its key is spelled orderid. The expected URL,
        // payDone(2002), passes only the order id.
        chooseWXPay(window.getWebView(), "{" + PAY + ",\"callback\":\"payDone\",\"orderid\":\"2002\"}");
        runUntilClosed(openLoading());
        WXPayEntryActivity result = payResult();
        assertTrue(result.isFinishing());
        assertEquals("javascript:payDone(2002)", shadowOf(window.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void unpaidAndFailedPaysShowTheirAlertAndReloadThePage() throws Exception {
        MainActivity main = startMain();
        String json = "{" + PAY + ",\"callback\":\"payDone\",\"orderId\":\"1001\"}";

        // No errCode was set, so WXAPIFactory answers -2. The same web view's reload count goes
        // from 1 here to 2 after the -1 answer below.
        chooseWXPay(main.getWebView(), json);
        runUntilClosed(openLoading());
        WXPayEntryActivity cancelled = payResult();
        assertAlert(cancelled, "\u7528\u6237\u5df2\u7ecf\u53d6\u6d88\u652f\u4ed8");
        assertEquals(1, shadowOf(main.getWebView()).getReloadInvocations());

        WXAPIFactory.setNextPayErrCode(-1);
        chooseWXPay(main.getWebView(), json);
        runUntilClosed(openLoading());
        WXPayEntryActivity failed = payResult();
        assertAlert(failed, "\u652f\u4ed8\u5355\u5df2\u8fc7\u671f\u6216\u8005\u53c2\u6570\u8bbe\u7f6e\u4e0d\u6b63\u786e");
        assertEquals(2, shadowOf(main.getWebView()).getReloadInvocations());
    }

    /** The alert in lib_alert_tip shows the text; its OK closes the pay result screen. */
    private static void assertAlert(Activity result, String text) {
        // The result screen must stay open while the alert shows. Only the OK click finishes it.
        assertFalse(result.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(result.isFinishing());
    }

    @Test
    public void payJsonWithoutItsKeysShowsTheFailedAlert() throws Exception {
        MainActivity main = startMain();
        // The JSON has a callback but none of the pay keys. The loading screen still closes, but
        // it shows its own alert and starts no WXPayEntryActivity.
        chooseWXPay(main.getWebView(), "{\"callback\":\"payDone\"}");
        runUntilClosed(openLoading());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("微信支付调用失败", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appRegisterRegistersTheAppOnItsBroadcast() throws Exception {
        // Registration happens on this broadcast alone, with no activity started.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        assertEquals("YOUR_WX_APP_ID", WXAPIFactory.getRegisteredAppId());
    }
}
