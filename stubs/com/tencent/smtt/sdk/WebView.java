/* Stand-in for the Tencent X5 web engine's WebView: hands on to Android's own android.webkit.WebView,
 * of which it is a subclass. The X5 clients are kept (getX5WebViewClient, getX5WebChromeClient) and
 * installed on Android's web view through adapters that hand each callback on to them; the X5
 * settings wrap Android's. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Unlike the X5 WebView, which is a FrameLayout holding its engine's own view, this class is
 * Android's web view itself, so it passes as an android.webkit.WebView.
 */
public class WebView extends android.webkit.WebView {

	private WebViewClient x5WebViewClient;
	private WebChromeClient x5WebChromeClient;
	private WebSettings x5Settings;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebViewClient(WebViewClient client) {
		x5WebViewClient = client;
		super.setWebViewClient(client == null ? null : new ClientAdapter(client));
	}

	public void setWebChromeClient(WebChromeClient client) {
		x5WebChromeClient = client;
		super.setWebChromeClient(client == null ? null : new ChromeClientAdapter(client));
	}

	/** The X5 client last given to setWebViewClient, or null. */
	public WebViewClient getX5WebViewClient() {
		return x5WebViewClient;
	}

	/** The X5 client last given to setWebChromeClient, or null. */
	public WebChromeClient getX5WebChromeClient() {
		return x5WebChromeClient;
	}

	@Override
	public WebSettings getSettings() {
		// Android's constructor may already ask for the settings, before the fields are set up.
		if (x5Settings == null) {
			x5Settings = new WebSettings(super.getSettings());
		}
		return x5Settings;
	}

	public void evaluateJavascript(String script, final ValueCallback<String> callback) {
		super.evaluateJavascript(script, callback == null ? null : new android.webkit.ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				callback.onReceiveValue(value);
			}
		});
	}

	/** Hands Android's page-load callbacks on to the X5 client. */
	private static class ClientAdapter extends android.webkit.WebViewClient {

		private final WebViewClient client;

		ClientAdapter(WebViewClient client) {
			this.client = client;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			return client.shouldOverrideUrlLoading((WebView) view, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			client.onPageStarted((WebView) view, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			client.onPageFinished((WebView) view, url);
		}

		@Override
		public void onLoadResource(android.webkit.WebView view, String url) {
			client.onLoadResource((WebView) view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			client.onReceivedError((WebView) view, errorCode, description, failingUrl);
		}
	}

	/** Hands Android's progress, title and JS dialog callbacks on to the X5 client. */
	private static class ChromeClientAdapter extends android.webkit.WebChromeClient {

		private final WebChromeClient client;

		ChromeClientAdapter(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			client.onProgressChanged((WebView) view, newProgress);
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			client.onReceivedTitle((WebView) view, title);
		}

		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message,
				final android.webkit.JsResult result) {
			return client.onJsAlert((WebView) view, url, message, new JsResult() {
				@Override
				public void confirm() {
					result.confirm();
				}
			});
		}

		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
				final android.webkit.JsResult result) {
			return client.onJsConfirm((WebView) view, url, message, new JsResult() {
				@Override
				public void confirm() {
					result.confirm();
				}
			});
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
				final android.webkit.JsPromptResult result) {
			return client.onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult() {
				@Override
				public void confirm() {
					result.confirm();
				}
			});
		}
	}
}
