/*
 * Shows one web page in a WebView, taking its title and address from the launch parameters read in
 * onInit. onContentRender finds the views, configures the settings through initWebView, and
 * attaches a chrome client and a view client. It then posts the load 200 ms later. Three panels
 * share one screen area: loading, page and failure. onPageStarted and onPageFinished switch
 * between them using the shared loadError flag, which onReceivedError sets. Network images stay
 * blocked until progress first reaches 100.
 */
package com.zennonix.user.activity.tabWeb;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennonix.user.R;
import com.zennonix.user.webview.WebKit;
import com.dalvito.app.business.activity.GeneralActivity;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;

public class WebViewActivity extends GeneralActivity {
	
	/**
	 * Keys for the launch parameters that onInit reads into pageTitle and url.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	private final Logger Log = Logger.getLogger(WebViewActivity.class);
	/**
	 * Appended to the app's private files directory and used as both the database path and the app
	 * cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Set to true right after initWebView blocks images, and cleared the first time progress
	 * reaches 100, so images are unblocked only once.
	 */
	private boolean blockLoadingNetworkImage = false;
	/**
	 * Set by onReceivedError and cleared by onPageStarted for each new load; onPageFinished reads
	 * it to pick the failure panel or the page.
	 */
	private boolean loadError = false;
	
	private TextView loadingText = null;
	private WebView webView = null;
	private LinearLayout webLoading = null;
	private LinearLayout webFailure = null;
	
	/**
	 * Created with the activity and used to post the delayed initial load.
	 */
	private Handler handler = new Handler();
	
	private String url = "";
	private String pageTitle = "";
	@Override
	protected void onInit() {
		this.setAuthentication(false);
		// May be empty, in which case onReceivedTitle puts the page's own title in the title bar.
		this.pageTitle = this.getParameters(TITLE);
		this.url = super.getParameters(URL);
	}

	@Override
	protected void onTitleRender() {
		this.titleBar.setTitleMode(TitleLayout.TitleMode.Left);
		this.titleBar.setTitleText(this.pageTitle);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.tab_webview;
	}

	@Override
	protected void onContentRender() {
		this.webView = (WebView) findViewById(ResourceManager.getId(getContext(), "webView"));
		this.webLoading = (LinearLayout) findViewById(ResourceManager.getId(getContext(), "webLoading"));
		this.webFailure = (LinearLayout) findViewById(ResourceManager.getId(getContext(), "webFailure"));
		
		// Starts with only the loading panel visible; the page is shown once onPageFinished runs
		// without an error.
		this.webLoading.setVisibility(View.VISIBLE);
		this.webView.setVisibility(View.GONE);
		this.webFailure.setVisibility(View.GONE);
		
		this.loadingText = (TextView)findViewById(ResourceManager.getId(getContext(), "loadingText"));
		try {			
			
			this.initWebView();
			
			// Mirrors the setBlockNetworkImage(true) call made in initWebView.
			this.blockLoadingNetworkImage =true;
			this.webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					loadingText.setText("加载中" + progress + "%");
					// For example, progress 60 changes only the text, and progress 100 unblocks
					// images and clears the flag, so later 100 callbacks skip this.
					if (progress >= 100 && blockLoadingNetworkImage) {
						webView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}
				@Override
	            public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					if (TextUtils.isEmpty(pageTitle)) {
						titleBar.setTitleText(title);
					}
				}
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		            System.out.println("onJsAlert " + message);
		            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		            // Confirming releases the page's waiting alert call; returning true stops the
		            // WebView from showing its own dialog.
		            result.confirm(); 
		            return true;
		        }
				
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					System.out.println("onJsConfirm " + message);
					return super.onJsConfirm(view, url, message, result);
				}
				
				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
					String redict = message;
					// A prompt whose default value is "webkit:openWindow" is a request to open the
					// message as an address in a separate WebKit window; other prompts return
					// false and get default handling.
					if (defaultValue.equals("webkit:openWindow")) {
						result.confirm();
						WebKit.getInstance().open(getContext(), "", redict);//这里加入了JS调用另开webview
						return true;
					}
					
					return false;
				}

			});
			
			webView.setWebViewClient(new WebViewClient() {
				public void onLoadResource(WebView view, String url) {
					System.out.println("onLoadResource url=" + url);
					super.onLoadResource(view, url);
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					loadError = true;
					webView.setVisibility(View.GONE);
					webLoading.setVisibility(View.GONE);
					webFailure.setVisibility(View.VISIBLE);
					
					// The listener is set again on each error; a tap reloads, and onPageStarted
					// then clears loadError and shows the loading panel.
					webFailure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 点击重新加载内容
							webView.reload();
						}
					});
				}

				public boolean shouldOverrideUrlLoading(WebView webview, String url) {
					System.out.println("intercept url=" + url);
					// Links containing opentype=blank open in a separate WebKit window, and all
					// other links load in this same view; returning true means the WebView never
					// follows the link on its own.
					if (url.contains("opentype=blank")) {
						WebKit.getInstance().open(getContext(), "", url);
					} else {
						webview.loadUrl(url);
					}
					
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					System.out.println("onPageStarted");
					// Reset here so that an earlier error does not mark this new load as failed.
					loadError = false;
					webView.setVisibility(View.GONE);
					webFailure.setVisibility(View.GONE);
					webLoading.setVisibility(View.VISIBLE);
				}
				
				
				@Override
				public void onPageFinished(WebView view, String url) {

					System.out.println("onPageFinished");
					// onPageFinished can still run after onReceivedError, so the flag keeps the
					// failure panel up instead of showing the broken page.
					if (loadError) {
						webView.setVisibility(View.GONE);
						webLoading.setVisibility(View.GONE);
						webFailure.setVisibility(View.VISIBLE);
					} else {
						webView.setVisibility(View.VISIBLE);
						webFailure.setVisibility(View.GONE);
						webLoading.setVisibility(View.GONE);
					}
				}
			});

			// With an empty url nothing is loaded, and the loading panel stays visible.
			if (!TextUtils.isEmpty(url)) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(url);
						Log.info("WebKit 加载网页地址：" + url);
					}
				};
				// The load runs on this activity's handler 200 ms after rendering.
				handler.postDelayed(runnable, 200);
			}
		} catch (Exception e) {
			// Any exception during setup is only logged, so the screen stays on the loading panel.
			Log.error("浏览器组件打开失败:", e);
		}
		
	}
	
	/**
	 * 初始化浏览器组件
	 */
	private void initWebView() {

		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		this.webView.getSettings().setAppCacheEnabled(true);
		//应用可以有缓存
		String cacheDirPath = getContext().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		this.webView.getSettings().setDatabasePath(cacheDirPath);
		this.webView.getSettings().setAppCachePath(cacheDirPath);
		
		// Images stay blocked until onProgressChanged reports 100.
		this.webView.getSettings().setBlockNetworkImage(true);

		// When the meta value is set, it is appended in parentheses to the default user agent; for
		// example, version 2.1 adds "(2.1)" to the end.
		String browser_version = ConfigurationManager.getMetaValueString(getContext(), "browser_version");
		if (!TextUtils.isEmpty(browser_version)) {
			String userAgerntString = webView.getSettings().getUserAgentString();
			userAgerntString += ("(" + browser_version + ")");
			webView.getSettings().setUserAgentString(userAgerntString);
		}

	}
}
