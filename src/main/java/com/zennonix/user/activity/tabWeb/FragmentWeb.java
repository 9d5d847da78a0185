/*
 * Hosts a web page inside a tab, with pull-to-refresh, a loading overlay, a failure overlay and a
 * JavaScript bridge named "webkit" through which the page can start a scan, ask for location,
 * start a payment or move through history. onInit reads the fragment arguments, onTitleRender
 * wires the title bar, and onContentRender finds the views and calls initWebView, which builds the
 * web view and schedules the first load; the pull frame and title button rely on webView existing
 * by then. Link clicks never navigate freely: login-target URLs cache a hash taken from a session
 * cookie and bump a shared refresh version, and other URLs load in place, go to an external app or
 * open in a new WebKit page. onTabResume compares that refresh version with freshVersion and
 * pushes cached member info into the page's localStorage when it has changed.
 */
package com.zennonix.user.activity.tabWeb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zennonix.user.MyApplication;
import com.zennonix.user.R;
import com.zennonix.user.activity.MainActivity;
import com.zennonix.user.common.DataCache;
import com.zennonix.user.common.ToolKits;
import com.zennonix.user.webview.WebKit;
import com.zennonix.user.webview.X5ObserWebView;
import com.dalvito.app.business.activity.GeneralFragment;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.plugin.controls.layout.TitleLayout.TitleMode;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.Md5Utils;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.Window;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zq.pullrefreshwebview.widget.PtrClassicFrameLayout;
import com.zq.pullrefreshwebview.widget.PtrDefaultHandler;
import com.zq.pullrefreshwebview.widget.PtrFrameLayout;
import com.zq.pullrefreshwebview.widget.PtrHandler;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeb extends GeneralFragment {

	/**
	 * Argument keys read in onInit; LOCATION and AUTOLOAD are optional and leave the field
	 * defaults in place when absent.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String LOCATION = "location";
	public static final String AUTOLOAD = "auto";

	private final Logger Log = Logger.getLogger(FragmentWeb.class);

	/**
	 * Set to the raw JSON string last passed to the bridge's chooseWXPay; public, so code outside
	 * this class can read it.
	 */
	public String payCallback = "";

	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Set by onReceivedError and cleared by onPageStarted; onProgressChanged reads it at 90
	 * percent or more to choose between the failure view and hiding both overlays.
	 */
	private boolean loadError = false;

	private LinearLayout webFailure = null;
	private X5ObserWebView webView = null;
	private LinearLayout webLoading = null;
	private ViewGroup mViewParent;

	private String pageTitle = "";
	private IWXAPI msgApi = null;
	private String pageUrl = "";
	private Boolean isGetLocation = false;
	private Boolean isAutoLoad = true;
	private Handler handler = new Handler();
	private String me_url = "";

	/**
	 * Refresh version recorded when the first load ran or the page last received member info;
	 * onTabResume compares it with the cached version.
	 */
	private long freshVersion = 0;
	private TitleLayout titleBar;
	/**
	 * Gates every place that shows webLoading; while false the loading overlay stays hidden.
	 */
	private boolean isShowLoadding = false;

	/**
	 * Request code used when the bridge's scan() opens the capture screen.
	 */
	private int BARSCAN_RESULTCODE = 8003;

	@Override
	protected void onInit() {
		this.setAuthentication(false);
		// Address opened by the title bar's left button, read from app metadata under "me_url".
		me_url = ConfigurationManager.getMetaValueString(getContext(), "me_url");

		this.pageTitle = this.getArguments(TITLE);
		this.pageUrl = this.getArguments(URL);
		if (this.hasArguments(LOCATION))
			this.isGetLocation = this.getBooleanArguments(LOCATION);

		if (this.hasArguments(AUTOLOAD))
			this.isAutoLoad = this.getBooleanArguments(AUTOLOAD);

	}

	@Override
	protected void onTitleRender() {
		titleBar = getTitleBar();
		titleBar.leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigates the existing web view rather than leaving the fragment, so it needs
				// initWebView to have created webView.
				webView.loadUrl(me_url);
				titleBar.setTitleMode(TitleMode.Right);
			}
		});
		titleBar.setTitleText(this.pageTitle);
	}

	@Override
	protected void onContentRender() {
		this.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

		mViewParent = (ViewGroup) findViewById(R.id.webView);

		this.webFailure = (LinearLayout) findViewById(ResourceManager.getId(getContext(), "webFailure"));

		this.msgApi = WXAPIFactory.createWXAPI(getContext(), null);
		this.webLoading = (LinearLayout) findViewById(ResourceManager.getId(getContext(), "webLoading"));
		if (!this.isShowLoadding)
			this.webLoading.setVisibility(View.GONE);

		try {
			// Build.VERSION.SDK is the API level as a string; hardware acceleration is requested
			// on the activity window from level 11 up.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
			// A failure in initWebView is only logged, so later code can find webView null if
			// construction failed.
			initWebView();
		} catch (Exception ex) {
			Log.error("浏览器组件打开失败:", ex);
		}
		mPtrFrame = (PtrClassicFrameLayout) findViewById(ResourceManager.getId(getContext(),
				"rotate_header_web_view_frame"));
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the web view itself can't scroll further up, checked
				// against webView instead of the frame's content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The header is closed later by the delayed refreshComplete in onPageFinished.
				webView.reload();
			}
		});
		// Resistance 1.7 slows the header against the finger; refresh begins on release once
		// pulled 1.2 header heights, and the header stays visible while reloading.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

	}

	/**
	 * 主键Back处理，后退 如果在网页历史记录中，则退回网页浏览历史
	 */
	public void goBack() {
		// 转到上个页面
		if (webView != null && webView.canGoBack()) {
			// With no history this does nothing, leaving the caller on the current page.
			webView.goBack();
		}
	}

	/**
	 * 初始化网页浏览器
	 */

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Built in code and attached to the R.id.webView container instead of being inflated.
		webView = new X5ObserWebView(getContext());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();

		mViewParent.addView(webView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setOnScrollChangedCallback(new X5ObserWebView.OnScrollChangedCallback() {
			public void onScroll(int dx, int dy) {
				// Any nonzero dy disables the frame until a later callback reports 0 again.
				if (dy == 0) // 滚动到顶部时才允许下拉刷新
					mPtrFrame.setEnabled(true);
				else
					mPtrFrame.setEnabled(false);
			}
		});
		// Exposed to page scripts as window.webkit; only methods marked @JavascriptInterface can
		// be called from the page.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void scan() throws Exception {
				// Opens the capture screen for a result under BARSCAN_RESULTCODE with an empty
				// bundle.
				Window.redirectPageForResult(getContext(), CaptureActivity.class, new Bundle(), BARSCAN_RESULTCODE);
			}
			
			@JavascriptInterface
			public void applocation() throws Exception {
				// The bridge runs on a thread of its own; the tip dialog and the page calls need the UI thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						getLocation();
					}
				});
			}

			@JavascriptInterface
			public void chooseWXPay(String payInfo) throws JSONException {
				// Parsed before storing, so malformed JSON throws JSONException back to the bridge
				// and leaves payCallback unchanged.
				final JSONObject obj = new JSONObject(payInfo);
				payCallback = payInfo;

				ToolKits.getInstance().chooseWXPay(getContext(), msgApi, obj);

			}

			@JavascriptInterface
			public void back(final int count) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						// Posted to the UI thread like applocation; a negative count goes back, a
						// positive one forward, and a step beyond the history does nothing.
						webView.goBackOrForward(count);
					}
				});
			}
		}, "webkit");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {

				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) { 
				/**
				 * 该回调中，可以对即将请求的URL进行自己的处理；
				 * 这里总是返回true，表示由应用自行处理该URL。
				 */
				if(url.indexOf("app_open_target=_login") != -1){
					//当打开登录页面时
					String memberSource = getCookies(url).get("c432___ewei_shopv2_member_session_16");
					if (memberSource != null) {
						// The cookie value is Base64-encoded JSON; its "openid" is hashed with
						// Md5Utils and the characters at index 8 to 23 of the result, 16 in all,
						// are cached as member info.
						String member = new String(Base64.decode(memberSource, 0));
						try {
							String openId = new JSONObject(member).getString("openid");
							String reStr = Md5Utils.getMd5Sum(openId);
							if (reStr != null) {
								DataCache.getInstance().setMemberInfo(webView.getContext(), reStr.substring(8, 24));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Bumping the version makes the next onTabResume on page 3 or 4 see a mismatch
					// and push member info into the page.
					DataCache.getInstance().setRefreshVersion(webView.getContext());
					webview.loadUrl(url);
				}else if(url.indexOf("app_open_target=_self") != -1){
					//在当前页面打开
					webView.loadUrl(url);
				} else
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Tips.showToastText(webView.getContext(), "没有找到对应的应用程序");
						Log.error("浏览器协议处理失败,url:" + url, e);
					}

				} else {
					// Opens in a separate WebKit page, leaving this view where it was.
					WebKit.getInstance().open(getContext(), "", url, true);
				}
				System.out.println("loaded override url=" + url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String m_url, Bitmap favicon) {
				super.onPageStarted(view, m_url, favicon);
				// Each new page clears the error flag and hides the failure view, so a retry
				// starts clean.
				loadError = false;
				webFailure.setVisibility(View.GONE);
				if (isShowLoadding)
					webLoading.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String m_url) {

				super.onPageFinished(view, m_url);
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mPtrFrame.refreshComplete();
					}
				};
				// refreshComplete runs a second after every finished page, whether or not a pull
				// refresh was in progress.
				handler.postDelayed(runnable, 1000);

				// Location is sent once per fragment: isFirstLoadLocation is cleared after the
				// first finished page. Coordinates of exactly 0 count as missing and fall back to
				// the page's getCurrentPosition.
				if (isGetLocation && isFirstLoadLocation) {
					MainActivity main = (MainActivity) getMainActivity();
					Location loc = main.getLocation();
					if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
						main.getAddress(loc, webView);
					} else {
						getBrowserLocation();
					}
					isFirstLoadLocation = false;
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadError = true;
				webLoading.setVisibility(View.GONE);
				webFailure.setVisibility(View.VISIBLE);
				// The failure view becomes a retry button that reloads the page; its listener is
				// replaced on each error.
				webFailure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShowLoadding)
							webLoading.setVisibility(View.VISIBLE);
						webView.reload();
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The outcome is settled from loadError: after an error, progress 95 shows the
				// failure view, toasts and stops loading; otherwise both overlays are hidden. Each
				// callback at or above 90 repeats this, toast included.
				if (newProgress >= 90) {
					if (loadError) {
						webLoading.setVisibility(View.GONE);
						webFailure.setVisibility(View.VISIBLE);
						Tips.showToastText(webView.getContext(), "网络连接不可用,请稍后重试");
						webView.stopLoading();
					} else {
						webFailure.setVisibility(View.GONE);
						webLoading.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, final String url, String message, JsResult result) {

				System.out.println("onJsAlert " + message);
				// Alerts become short toasts and are confirmed at once, so the page script
				// continues without a dialog.
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {

				System.out.println("onJsConfirm " + message);

				// Confirm dialogs fall through to default handling; only the message is printed.
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue,
					JsPromptResult result) {
				boolean handled = false;
				final String redict = message;
				// Prompts act as a second channel: a defaultValue of "webkit:openWindow" opens
				// message as a URL in a new WebKit page, and any other prompt returns false for
				// default handling.
				if (defaultValue.equals("webkit:openWindow")) {
					result.confirm();
					WebKit.getInstance().open(getContext(), "", redict);
					handled = true;
				}

				return handled;
			}
		});
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// App cache has no size limit; cache, databases and geolocation data go in app-private
		// directories from getDir with mode 0.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getActivity().getDir("appcache", 0).getPath());
		webSetting.setDatabasePath(this.getActivity().getDir("databases", 0).getPath());
		webSetting.setGeolocationDatabasePath(this.getActivity().getDir("geolocation", 0).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		String browser_version = ConfigurationManager.getMetaValueString(getContext(), "browser_version");
		if (!TextUtils.isEmpty(browser_version)) {
			// The metadata value is appended in parentheses right after the existing agent, with
			// no separating space.
			String ua = webSetting.getUserAgentString() + "(" + browser_version + ")";
			webSetting.setUserAgentString(ua);
		}
		Log.info("浏览器Agent:" + webSetting.getUserAgentString());

		long startTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(this.pageUrl)) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					freshVersion = DataCache.getInstance().getRefreshVersion(getContext());
					webView.loadUrl(pageUrl);
					Log.info("WebKit 加载网页地址：" + pageUrl);
				}
			};
			// The first load waits 200 ms on the handler and records the refresh version at that
			// moment, so onTabResume pushes member info only after a later change.
			handler.postDelayed(runnable, 200);

		}
		long endTime = System.currentTimeMillis();

		// Measures only the setup above; the delayed load runs after this line.
		Log.info("cost time: " + (endTime - startTime));

		// createInstance must precede getInstance; sync then writes cookies to storage.
		CookieSyncManager.createInstance(getContext());
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Reached on the UI thread through the bridge's post. Uses the main activity's location when
	 * both coordinates are nonzero; otherwise a tip dialog offers cancel, which falls back to the
	 * page's position, or opening system location settings, started from the main activity under
	 * LOCATION_RESULT_CODE so the result goes there.
	 */
	private void getLocation() {
		MainActivity main = (MainActivity) MyApplication.getInstance().getMainActivity();
		Location loc = main.getLocation();
		if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
			main.getAddress(loc, webView);
		} else {
			final Dialog dialog = new Dialog(getContext(),R.style.AppDialogStyle);
			dialog.setContentView(R.layout.me_location_tip);
			dialog.show();
			Button btn_version_update = (Button) dialog.findViewById(R.id.btn_version_update);
			Button btn_version_cancel = (Button) dialog.findViewById(R.id.btn_version_cancel);
			btn_version_cancel.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Queued on the fragment's handler, so it runs after the click
							// handling returns.
							getBrowserLocation();
						}
					});
				}
			});
			
			btn_version_update.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent mIntent = new Intent(
				            "android.settings.LOCATION_SOURCE_SETTINGS");
				    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    main.startActivityForResult(mIntent,MainActivity.LOCATION_RESULT_CODE);
				}
			});
		}
	}

	protected void getBrowserLocation() {
		// Calls a getCurrentPosition function that the loaded page itself must define.
		this.getWebView().loadUrl("javascript:getCurrentPosition();");
	}

	/**
	 * Cleared by the web view client after the first finished page that handles location.
	 */
	private boolean isFirstLoadLocation = true;

	/**
	 * Splits the cookie string on ";" then "=", trimming name and value; pairs without "=" are
	 * skipped, a value is cut at its next "=" ("a=b=c" stores "b"), and a later duplicate name
	 * overwrites an earlier one. A null cookie string gives an empty map.
	 */
	protected HashMap<String, String> getCookies(String url) {  
        final String cookies = CookieManager.getInstance().getCookie(url);  
        final HashMap<String, String> mapCookies = new HashMap<String, String>();
        if (cookies == null) {
            return mapCookies;
        }
        final String[] cookieArray = cookies.split(";");  
        for (String s : cookieArray){  
            final String[] item = s.split("=");  
            if (item.length > 1) {  
                mapCookies.put(item[0].trim(), item[1].trim());  
            }  
        }

        return mapCookies;
    } 
	
	@Override
	protected int getContentViewId() {
		return R.layout.tab_webview;
	}

	public WebView getWebView() {
		return this.webView;
	}

	public ViewGroup getViewParent() {
		return mViewParent;
	}

	
	@Override	
	protected void onTabResume() {
		long rVersion = DataCache.getInstance().getRefreshVersion(getContext()); 
		// Only page indices 3 and 4 take part: with freshVersion 5 and cached version 6,
		// freshVersion becomes 6 and the script runs once; a later resume with 6 still cached does
		// nothing.
		if( (this.getPageIndex() == 3 || this.getPageIndex() == 4) && this.webView!=null && rVersion!=this.freshVersion ){
			this.freshVersion = rVersion;
			String memberinfo = DataCache.getInstance().getMemberInfo(getContext());
			// 以转义后的字符串字面量写入，避免内容中的引号破坏脚本
			this.webView.evaluateJavascript("javascript:localStorage.member="+JSONObject.quote(String.valueOf(memberinfo))+";getdata();", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	}

}
