/*
 * Shows a web page in a Tencent X5 WebView whose settings are all read from the WebKit singleton
 * when the Activity is created. onCreate reads those settings, sets the window flags and layout,
 * registers the Activity as WebKit.context, builds the title bar and the X5 view, then posts the
 * first loadUrl after the configured delay. The chrome and view clients switch between the
 * loading, failure and page views through the shared flags loadError and pageLoading, which
 * onPageStarted, onReceivedError, showPageResult and reload set and clear. Page scripts reach
 * native code through the webkit bridge, and onDestroy drops queued work, the WebKit.context
 * reference and the X5 view.
 */
package com.zennonix.user.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zennonix.user.common.ToolKits;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.plugin.controls.webview.CustomClick;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器窗口（腾讯 X5 内核）
 * 
 * com.dalvito.app.plugin.controls.webview.WebWindow 的 X5 版本。所有参数（标题、地址、分享数据、
 * 返回键行为、关闭按钮、延迟加载时间、监听器）都在 onCreate 中从 {@link WebKit} 单例读取，Intent 中没有数据。
 * 
 * 布局与库中的窗口共用 control_webview：其中的 webView 是一个 android.webkit.WebView（也是 ViewGroup），
 * 这里把它当作容器，把代码中创建的 X5 WebView 以 MATCH_PARENT 加入其中。
 */
public class WebWindow extends Activity {

	/**
	 * 日志
	 */
	private static final Logger Log = Logger.getLogger(WebWindow.class);

	// 设置缓存目录
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * JS 接口对象在网页中的名称：window.webkit
	 */
	public static final String JS_BRIDGE_NAME = "webkit";

	/**
	 * 微信支付参数（网页调用 webkit.chooseWXPay 时传入的 JSON 字符串），
	 * 支付结果页 WXPayEntryActivity 从中读取 callback 和 orderid
	 */
	public String payCallback = "";

	/**
	 * 网页标题
	 */
	private String title = "";
	/**
	 * 调用方是否指定了标题；未指定时标题跟随网页标题
	 */
	private boolean hasFixedTitle = false;
	/**
	 * 网页地址
	 */
	private String url = "";
	/**
	 * 分享 Logo
	 */
	private String shareLogo = "";
	/**
	 * 分享内容简介
	 */
	private String shareText = "";
	/**
	 * 返回键行为开关：为 false 且网页可后退时，返回键先回退网页历史，否则直接关闭页面
	 */
	private boolean isBackHistory = true;
	/**
	 * 是否显示关闭按钮
	 */
	private boolean isShowClose = true;
	/**
	 * 是否显示标题栏
	 */
	private boolean isShowHeader = true;
	/**
	 * 是否显示状态栏
	 */
	private boolean isShowStatusBar = true;
	/**
	 * 延迟加载时间，单位毫秒
	 */
	private int delayed = 200;

	/**
	 * 自定义分享
	 */
	private List<CustomClick> customClicks = null;
	/**
	 * 由 customClicks 生成的分享面板按钮，第一次分享时生成
	 */
	private List<CustomerLogo> customers = null;

	/**
	 * Activity返回事件委托
	 */
	private WebKit.OnActivityResultListener onActivityResultListener = null;
	/**
	 * 网页 JS 对话框处理委托
	 */
	private WebKit.OnWebBrowserClientListener onWebBrowserClientListener = null;

	/**
	 * 标题栏
	 */
	private TitleLayout titleBar = null;
	/**
	 * 关闭按钮
	 */
	private Button btn_close = null;
	/**
	 * 工具栏控件（X5 窗口没有工具栏数据源，始终隐藏）
	 */
	private LinearLayout llToolbar = null;
	/**
	 * 加载中视图
	 */
	private LinearLayout webLoading = null;
	/**
	 * 网页打开错误视图
	 */
	private LinearLayout webFailure = null;
	/**
	 * 加载文本
	 */
	private TextView loadingText = null;
	/**
	 * 布局中的 webView，作为 X5 浏览器的容器
	 */
	private ViewGroup webViewParent = null;
	/**
	 * X5 浏览器控件
	 */
	private WebView webView = null;

	/**
	 * 微信接口
	 */
	private IWXAPI msgApi = null;

	/**
	 * Main-thread handler that runs the delayed first loadUrl and the history moves asked for by
	 * the JS bridge; onDestroy removes everything still queued on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Set true in onCreate and cleared the first time progress reaches 100, when images are
	 * unblocked; later loads therefore never block network images again.
	 */
	private boolean blockLoadingNetworkImage = false;
	/**
	 * 当前这次页面加载是否出错：onPageStarted 清除，onReceivedError 置位
	 */
	private boolean loadError = false;
	/**
	 * 当前是否有页面正在加载
	 */
	private boolean pageLoading = false;

	/**
	 * 实现Activity的Create事件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 参数全部从 WebKit 单例读取
		WebKit webKit = WebKit.getInstance();
		// An empty WebKit title leaves hasFixedTitle false, so onReceivedTitle may later replace
		// it with the page's own title; a non-empty one stays for the life of the window.
		title = nullToEmpty(webKit.getTitle()); // 标题
		hasFixedTitle = !TextUtils.isEmpty(title);
		url = nullToEmpty(webKit.getUrl()); // 地址
		shareLogo = nullToEmpty(webKit.getShareLogo()); // 分享 Logo
		shareText = nullToEmpty(webKit.getShareText()); // 分享内容简介
		customClicks = webKit.getShareCustomClicks(); // 自定义分享点击按钮
		isBackHistory = webKit.isBackHistory(); // 返回键行为开关
		isShowClose = webKit.isShowClose(); // 是否显示关闭按钮
		// A null setting counts as shown: null or TRUE gives true and only FALSE hides the header,
		// and the status bar on the next line follows the same rule.
		isShowHeader = webKit.isShowHeader() == null || webKit.isShowHeader();
		isShowStatusBar = webKit.isShowStatusBar() == null || webKit.isShowStatusBar();
		// Only a non-null, non-negative delay replaces the 200 ms default: null or -1 keeps 200, 0
		// posts the load with no wait, 1500 waits 1.5 s.
		if (webKit.getDelayed() != null && webKit.getDelayed() >= 0) {
			delayed = webKit.getDelayed();
		}
		onActivityResultListener = webKit.getOnActivityResultListener();
		onWebBrowserClientListener = webKit.getOnWebBrowserClientListener();

		// FLAG_FULLSCREEN hides the status bar when the caller turned it off.
		if (!isShowStatusBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// 设置要使用的界面布局
		setContentView(ResourceManager.getLayoutId(this, "control_webview"));
		// 让 WebKit（以及微信支付结果页）能找到当前打开的窗口，onDestroy 时清除
		webKit.context = this;

		// Any exception while wiring the views or the X5 view is logged and swallowed, so the
		// Activity stays open, possibly with no page scheduled.
		try {
			// The layout's webView is used only as a container; the casts here throw into the
			// catch below if an id names a view of another type.
			webViewParent = (ViewGroup) findViewById(ResourceManager.getId(this, "webView"));
			llToolbar = (LinearLayout) findViewById(ResourceManager.getId(this, "ll_bottom_toolbar"));
			webLoading = (LinearLayout) findViewById(ResourceManager.getId(this, "webLoading"));
			webFailure = (LinearLayout) findViewById(ResourceManager.getId(this, "webFailure"));
			loadingText = (TextView) findViewById(ResourceManager.getId(this, "loadingText"));

			// 没有工具栏数据源，工具栏不显示
			if (llToolbar != null)
				llToolbar.setVisibility(View.GONE);

			// Loading view shows and failure view is hidden until the first page callback changes
			// them.
			setViewVisibility(webLoading, View.VISIBLE);
			setViewVisibility(webFailure, View.GONE);
			if (webFailure != null) {
				// 点击错误视图重新加载
				webFailure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reload();
					}
				});
			}

			initTitleBar();

			msgApi = WXAPIFactory.createWXAPI(this, null);

			// initWebView needs webViewParent from above; if it is null, addView throws into the
			// catch, leaving webView created but detached and no load posted.
			initWebView();
			// 与 initWebView 中的 setBlockNetworkImage(true) 对应，第一次加载到 100% 时放开图片
			blockLoadingNetworkImage = true;

			// 设置网页加载路径
			if (!TextUtils.isEmpty(url)) {
				// The runnable checks webView again because the delay can outlast the view, which
				// onDestroy sets to null.
				Runnable run = new Runnable() {
					@Override
					public void run() {
						if (webView != null) {
							webView.loadUrl(url);
							Log.info("WebKit 加载网页地址：" + url);
						}
					}
				};
				handler.postDelayed(run, delayed);
			}
		} catch (Exception e) {
			Log.error("浏览器组件打开失败:", e);
		}
	}

	/**
	 * 初始化标题栏：返回键、标题、分享按钮、关闭按钮
	 */
	private void initTitleBar() {
		// Without a title bar in the layout, none of the back, share or close buttons get
		// listeners.
		titleBar = (TitleLayout) findViewById(ResourceManager.getId(this, "common_control_title"));
		if (titleBar == null)
			return;
		// A hidden header is still initialised, so title updates from onReceivedTitle still land
		// on it.
		if (!isShowHeader) {
			titleBar.setVisibility(View.GONE);
		}
		titleBar.init();

		// 设置标题栏初始值
		titleBar.setTitleGravity(Gravity.CENTER);
		titleBar.setTitleMode(TitleLayout.TitleMode.LeftRight);
		titleBar.setTitleText(title);

		if (titleBar.leftButton != null) {
			// 左键与返回键相同
			titleBar.leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick(v);
				}
			});
		}

		if (titleBar.rightButton != null) {
			titleBar.setRightButtonDrawable(ResourceManager.getDrawable(this, "control_webview_forward"));
			if (titleBar.rightButton.getLayoutParams() != null) {
				// WRAP_CONTENT lets the forward drawable decide the right button's width.
				titleBar.rightButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			// 右键点击打开分享
			titleBar.rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showShare();
				}
			});
		}

		// The close button is looked up inside the title bar and starts hidden; only isShowClose
		// makes it visible with the close icon and a listener.
		btn_close = (Button) titleBar.findViewById(ResourceManager.getId(this, "common_control_right_button_extend"));
		if (btn_close != null) {
			btn_close.setVisibility(View.GONE);
			// 设置关闭按钮
			if (isShowClose) {
				btn_close.setVisibility(View.VISIBLE);
				btn_close.setCompoundDrawablesWithIntrinsicBounds(ResourceManager.getDrawable(this, "control_webview_closed"), null, null, null);
				btn_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing ignores web history and returns RESULT_OK, the same code the
						// back path uses.
						setResult(Activity.RESULT_OK); // 返回成功码
						finish();
					}
				});
			}
		}
	}

	/**
	 * 初始化 X5 浏览器：创建控件并放入布局中的 webView 容器，设置回调、JS 接口和参数
	 */
	private void initWebView() {
		// The X5 view is created in code and added to the layout's webView container, so the
		// container itself never loads a page.
		webView = new WebView(this);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webViewParent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.requestFocus();

		// JS 接口：window.webkit
		webView.addJavascriptInterface(new WebKitJsBridge(), JS_BRIDGE_NAME);

		// 进度及 JS 对话框回调
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Text reads, for example, 加载中45%; at 100 the load is treated as finished even if
				// onPageFinished has not arrived, so showPageResult may run twice for one load.
				if (loadingText != null)
					loadingText.setText("加载中" + newProgress + "%");
				if (newProgress >= 100) {
					showPageResult();
					// Runs only on the first 100% after onCreate, because the flag is cleared
					// right after unblocking.
					if (blockLoadingNetworkImage) {
						view.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}
			}

			/**
			 * 调用方没有指定标题时，使用网页标题
			 */
			@Override
			public void onReceivedTitle(WebView view, String sourceTitle) {
				super.onReceivedTitle(view, sourceTitle);
				// The page title is taken only when the caller gave none, the current load has not
				// failed (so an error page's title is ignored) and the new title is non-empty; it
				// then also becomes the share title.
				if (!hasFixedTitle && !loadError && !TextUtils.isEmpty(sourceTitle)) {
					title = sourceTitle;
					if (titleBar != null)
						titleBar.setTitleText(sourceTitle);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.debug("onJsAlert " + message);
				// A listener's boolean is returned as it is; without a listener the X5 default
				// handling applies. onJsConfirm and onJsPrompt below follow the same rule.
				if (onWebBrowserClientListener != null) {
					return onWebBrowserClientListener.onJsAlert(WebWindow.this, view, url, message, result);
				}
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Log.debug("onJsConfirm " + message);
				if (onWebBrowserClientListener != null) {
					return onWebBrowserClientListener.onJsConfirm(WebWindow.this, view, url, message, result);
				}
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				Log.debug("onJsPrompt " + message);
				if (onWebBrowserClientListener != null) {
					return onWebBrowserClientListener.onJsPrompt(WebWindow.this, view, url, message, defaultValue, result);
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});

		// 网页加载过程回调
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.debug("intercept url=" + url);
				// Only mailto:, geo: and tel: links are sent to other apps with ACTION_VIEW; if no
				// app accepts one, startActivity throws, a toast is shown and the page stays where
				// it is.
				if (url != null && (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))) {
					// 邮件、地图、电话交给系统处理
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						Tips.showToastText(WebWindow.this, "没有找到对应的应用程序");
						Log.error("浏览器协议处理失败,url:" + url, e);
					}
				} else {
					// 其余链接每次都在当前窗口打开
					view.loadUrl(url);
				}
				// Returning true after this method's own handling means the WebView never follows
				// a link by itself; other links are loaded with view.loadUrl in this window.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.debug("onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
				// 每次开始加载都清除上一次的错误并显示加载视图
				loadError = false;
				pageLoading = true;
				setViewVisibility(webFailure, View.GONE);
				setViewVisibility(webLoading, View.VISIBLE);
				setViewVisibility(webView, View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.debug("onPageFinished " + url);
				super.onPageFinished(view, url);
				showPageResult();
			}

			/**
			 * 加载网页出现错误
			 * 
			 * @param view
			 * @param errorCode 错误码
			 * @param description 描述
			 * @param failingUrl 错误网页地址
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.debug("onReceivedError " + errorCode + " " + description + " url=" + failingUrl);
				// loadError is set first, so the later progress 100 and onPageFinished calls,
				// which both go through showPageResult, keep the failure view instead of showing
				// the page.
				loadError = true;
				showFailure();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		WebSettings webSetting = webView.getSettings();
		// 设置支持缩放
		webSetting.setSupportZoom(true);
		// 设置能够执行Javascript脚本
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		// 加快HTML网页加载完成速度
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// http使用http缓存
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 启用dom存储
		webSetting.setDomStorageEnabled(true);
		// 启用数据库
		webSetting.setDatabaseEnabled(true);
		// 启用应用缓存机制
		webSetting.setAppCacheEnabled(true);
		// The database and the application cache both use <filesDir>/webcache.
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// 设置数据库缓存路径
		webSetting.setDatabasePath(cacheDirPath);
		// 设置Application caches缓存目录
		webSetting.setAppCachePath(cacheDirPath);
		// 把图片加载放在最后来加载渲染，第一次加载到 100% 时放开
		webSetting.setBlockNetworkImage(true);

		// With browser_version set to 2.1 the user agent becomes the X5 default followed by (2.1);
		// an empty or missing value leaves it unchanged.
		String browserVersion = ConfigurationManager.getMetaValueString(this, "browser_version");
		if (!TextUtils.isEmpty(browserVersion)) {
			// 在默认 UA 后追加 "(版本)"
			webSetting.setUserAgentString(webSetting.getUserAgentString() + "(" + browserVersion + ")");
		}
	}

	/**
	 * 页面加载结束（onPageFinished 或进度 100%）：隐藏加载视图，只有这次加载出错时才显示错误视图
	 */
	private void showPageResult() {
		// pageLoading is cleared even on failure, so onResume does not bring the loading view back
		// after an error.
		pageLoading = false;
		if (loadError) {
			showFailure();
		} else {
			setViewVisibility(webLoading, View.GONE);
			setViewVisibility(webFailure, View.GONE);
			setViewVisibility(webView, View.VISIBLE);
		}
	}

	/**
	 * 显示错误视图
	 */
	private void showFailure() {
		setViewVisibility(webLoading, View.GONE);
		// INVISIBLE rather than GONE keeps the X5 view laid out while it is hidden.
		setViewVisibility(webView, View.INVISIBLE);
		setViewVisibility(webFailure, View.VISIBLE);
	}

	/**
	 * 重新加载当前网页
	 */
	private void reload() {
		// Before initWebView has run, or after onDestroy, a tap on the failure view does nothing.
		if (webView == null)
			return;
		// loadError is cleared at once, so a title received during the retry is accepted even
		// before onPageStarted, which clears it again.
		loadError = false;
		setViewVisibility(webFailure, View.GONE);
		setViewVisibility(webLoading, View.VISIBLE);
		webView.reload();
	}

	/**
	 * Null-tolerant because any of the layout views may be missing.
	 */
	private static void setViewVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}

	/**
	 * Turns the WebKit values into non-null strings, so later isEmpty checks and string building
	 * never meet null.
	 */
	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 获取浏览器控件
	 * 
	 * @return X5 浏览器
	 */
	public WebView getWebView() {
		// Null until initWebView runs and again after onDestroy.
		return webView;
	}

	/**
	 * 分享
	 */
	protected void showShare() {
		String shareTitle = title;
		String text = shareText;
		// 没有分享简介时使用标题
		if (TextUtils.isEmpty(text))
			text = shareTitle;
		// 标题为空或仍是网址时显示“无标题”
		if (TextUtils.isEmpty(shareTitle) || shareTitle.startsWith("http://") || shareTitle.startsWith("https://"))
			shareTitle = "无标题";
		// 自定义分享按钮只生成一次
		if (customClicks != null && customClicks.size() > 0 && customers == null) {
			customers = new ArrayList<CustomerLogo>();
			for (final CustomClick click : customClicks) {
				CustomerLogo logo = new CustomerLogo();
				logo.logo = click.logo;
				logo.label = click.label;
				// Each pass captures its own click, so every logo runs the listener of the
				// CustomClick it was built from, and does nothing more when that listener is null.
				logo.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 先关闭分享面板再执行自定义操作
						OnekeyShare.getInstance().finish();
						if (click.listener != null)
							click.listener.onClick(v);
					}
				};
				customers.add(logo);
			}
		}
		// The shared link is the url the window opened with, not the page reached by later
		// navigation, while the title follows onReceivedTitle.
		OnekeyShare.getInstance().show(this, shareTitle, url, text, shareLogo, customers);
	}

	/**
	 * 接收Activity返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListener != null)
			onActivityResultListener.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 返回按键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is consumed here, so the default Activity back handling never runs and
		// onBackClick alone chooses between going back in history and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回：isBackHistory 为 true 时直接关闭页面；否则先回退网页历史，没有历史时关闭
	 * 
	 * @param view
	 */
	public void onBackClick(View view) {
		// With isBackHistory false and one earlier page, the first back calls goBack and the
		// second, once canGoBack is false, finishes with RESULT_OK; with isBackHistory true the
		// first back finishes.
		if (isBackHistory || webView == null || !webView.canGoBack()) {
			setResult(Activity.RESULT_OK); // 返回成功码
			finish();
		} else
			webView.goBack();
	}

	/**
	 * 恢复时重新登记为当前窗口（从本窗口打开的其他窗口关闭后回到这里），若网页未加载完则显示加载视图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WebKit.getInstance().context = this;
		// The loading view comes back only when a load was still running and had not failed.
		if (pageLoading && !loadError) {
			setViewVisibility(webLoading, View.VISIBLE);
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// 只清除指向本窗口的引用，不影响之后打开的窗口
		if (WebKit.getInstance().context == this) {
			WebKit.getInstance().context = null;
		}
		// Drops the pending first load and any queued JS history moves before the view is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			try {
				// Loading is stopped and the view removed from its container before destroy(); an
				// exception is only logged, so super.onDestroy still runs.
				webView.stopLoading();
				if (webViewParent != null)
					webViewParent.removeView(webView);
				webView.destroy();
			} catch (Exception e) {
				Log.error("浏览器组件销毁失败:", e);
			}
			// Set to null so posted runnables, reload and getWebView see no view from now on.
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 网页可调用的 JS 接口，注册名为 webkit
	 */
	public class WebKitJsBridge {

		/**
		 * 调起微信支付
		 * 
		 * @param payInfo JSON：prepayid、nonce_str、timestamp、sign，支付结果页还读取 callback、orderid
		 * @throws JSONException
		 */
		@JavascriptInterface
		public void chooseWXPay(String payInfo) throws JSONException {
			// A malformed payInfo throws JSONException here, before payCallback is overwritten and
			// before ToolKits is called.
			final JSONObject obj = new JSONObject(payInfo);
			payCallback = payInfo;

			ToolKits.getInstance().chooseWXPay(WebWindow.this, msgApi, obj);
		}

		/**
		 * 网页历史前进/后退 count 步（负数为后退）
		 * 
		 * @param count
		 */
		@JavascriptInterface
		public void back(final int count) {
			// The move is posted to the main handler; count -1 goes back one page and 2 forward
			// two, and a count past the end of the history is left to goBackOrForward.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (webView != null)
						webView.goBackOrForward(count);
				}
			});
		}
	}
}
