/* Stand-in for the Tencent X5 web engine's WebViewClient: the page-load callbacks that the app
 * overrides. WebView hands Android's own callbacks on to it. The defaults do what Android's do. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onLoadResource(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
