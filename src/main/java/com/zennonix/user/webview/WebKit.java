/*
 * Holds the settings of a web browser window as shared state and opens that window. open copies
 * every value from a WebParameters into this object's fields, then starts WebWindow for a result
 * with request code 18880 and an empty Bundle, so the settings are passed only by being stored
 * here and read back through the getters. Both listeners and a map of extension properties are
 * also kept here for other code to set and read. getInstance returns one shared object, while
 * getNewInstance returns a separate one whose settings the shared object never sees.
 */
package com.zennonix.user.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvito.app.plugin.controls.webview.CustomClick;
import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.Window;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 浏览器窗口工具类
 * 
 *
 */
public class WebKit {

	/**
	 * 固定常数
	 **/
	// 标题Key
	public static final String TITLE = "title";
	// URL地址Key
	public static final String URL = "url";
	// 分享标识Key
	public static final String SHARE_LOGO = "shareLogo";
	// 分享文本Key
	public static final String SHARE_TEXT = "shareText";
	// 请求码
	public static final int REQUEST_CODE = 18880;

	/**
	 * Created by the first call to getInstance and reused after that.
	 */
	private static WebKit INSTANCE = null;

	private static final Logger Log = Logger.getLogger(WebKit.class);

	// 当前Web浏览器的activity回调接口
	private OnActivityResultListener onActivityResultListener = null;
	/**
	 * Stored and returned as is; nothing in this class calls it.
	 */
	private OnWebBrowserClientListener onWebBrowserClientListener = null;

	// 标题
	private String title = "";
	// URL地址
	private String url = "";

	// 分享标识
	private String shareLogo = "";
	// 分享文本
	private String shareText = "";

	// 分享自定义按钮事件
	private List<CustomClick> shareCustomClicks = null;
	// 是否点击后退按钮就返回
	private boolean isBackHistory = true;
	// 是否显示关闭按钮
	private boolean isShowClose = true;
	// 是否显示头
	private Boolean isShowHeader = true;
	// 是否显示状态栏
	private Boolean isShowStatusBar = true;
	// 延迟加载时间,单位毫秒
	private Integer delayed = 200;
	// 欢迎页面
	private Boolean isShowWelcome = false;
	// 是否加入到任务列表中
	private Boolean isAddToTask = true;
	// 是否弹出新窗口打开
	private Boolean isOpenNewWindow = false;
	// 当前全局上下文
	public Context context = null;
	// 扩展属性
	private HashMap<String, Object> extensionProperties = null;

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static WebKit getInstance() {
		// Every later call returns the same object, so the settings from the last open are what
		// all callers of getInstance read.
		if (INSTANCE == null) {
			INSTANCE = new WebKit();
		}
		return INSTANCE;
	}

	/**
	 * 获取一个新的对象
	 * 
	 * @return
	 */
	public static WebKit getNewInstance() {
		// A separate object with its own settings, which are not visible through getInstance.
		return new WebKit();
	}

	/**
	 * 打开浏览器窗口
	 * 
	 * @param context
	 * @param title
	 * @param url
	 */
	public void open(Context context, String title, String url) {
		// Every other setting keeps the default from WebParameters before the call is passed to
		// open(Context, WebParameters).
		WebParameters parameters = new WebParameters();
		parameters.setTitle(title);
		parameters.setUrl(url);
		this.open(context, parameters);
	}

	/**
	 * 打开浏览器窗口
	 * 
	 * @param context
	 * @param title
	 * @param url
	 * @param isOpenNewWindow
	 */
	public void open(Context context, String title, String url, Boolean isOpenNewWindow) {
		WebParameters parameters = new WebParameters();
		parameters.setTitle(title);
		parameters.setUrl(url);
		// The Boolean is passed through as given, so a null here is copied into isOpenNewWindow.
		parameters.setOpenNewWindow(isOpenNewWindow);
		this.open(context, parameters);
	}

	/**
	 * 打开浏览器窗口
	 * 
	 * @param context
	 * @param title
	 * @param url
	 * @param shareLogo
	 * @param shareText
	 */
	public void open(Context context, String title, String url, String shareLogo, String shareText) {
		WebParameters parameters = new WebParameters();
		parameters.setTitle(title);
		parameters.setUrl(url);
		parameters.setShareLogo(shareLogo);
		parameters.setShareText(shareText);
		this.open(context, parameters);
	}

	/**
	 * 打开浏览器窗口
	 * 
	 * @param context
	 * @param title
	 * @param url
	 * @param shareLogo
	 * @param shareText
	 * @param shareCustomClicks
	 */
	public void open(Context context, String title, String url, String shareLogo, String shareText, List<CustomClick> shareCustomClicks) {
		WebParameters parameters = new WebParameters();
		parameters.setTitle(title);
		parameters.setUrl(url);
		parameters.setShareLogo(shareLogo);
		parameters.setShareText(shareText);
		parameters.setShareCustomClicks(shareCustomClicks);
		this.open(context, parameters);
	}

	/**
	 * 打开浏览器窗口
	 * 
	 * @param context
	 * @param parameters
	 */
	public void open(Context context, WebParameters parameters) {
		try {
			// TextUtils.isEmpty treats null and "" alike; in that case only a toast is shown and
			// no field changes.
			if (parameters.getUrl() != null && !TextUtils.isEmpty(parameters.getUrl())) {
				// Every field is overwritten from the parameters, so a value not set in them goes
				// back to its WebParameters default (for example shareLogo becomes ""); nothing
				// from an earlier open carries over except the two flags below.
				this.title = parameters.getTitle();
				this.url = parameters.getUrl();
				this.shareLogo = parameters.getShareLogo();
				this.shareText = parameters.getShareText();
				this.shareCustomClicks = parameters.getShareCustomClicks();
				this.isAddToTask = parameters.isAddToTask();
				// WebParameters leaves these two flags null by default, and null keeps the current
				// value; for example, setBackHistory(false) followed by open with default
				// parameters leaves isBackHistory false.
				if (parameters.isBackHistory() != null) {
					this.isBackHistory = parameters.isBackHistory();
				}
				if (parameters.isShowClose() != null) {
					this.isShowClose = parameters.isShowClose();
				}
				// These Booleans and the delay are copied even when null, so their getters can
				// then return null.
				this.isShowHeader = parameters.isShowHeader();
				this.isShowStatusBar = parameters.isShowStatusBar();
				this.isShowWelcome = parameters.isShowWelcome();
				this.delayed = parameters.getDelayed();
				this.isOpenNewWindow = parameters.isOpenNewWindow();
				Class<?> webWindowClass = WebWindow.class;
				// The Bundle is empty, so none of the settings above go in it.
				Bundle bundle = new Bundle();
				// REQUEST_CODE (18880) lets the calling activity recognise the result that comes
				// back from this window.
				Window.redirectPageForResult(context, webWindowClass, bundle, WebKit.REQUEST_CODE);
			} else {
				Tips.showLongToastText(context, "传入的URL地址无法识别");
			}
		} catch (Exception e) {
			// Exceptions are only logged; fields assigned before the failure keep their new
			// values.
			Log.error("Web组件加载失败:", e);
		}
	}

	/**
	 * 用于以便子窗口回传数据到父窗口 跳转页面到窗口
	 * 
	 * @param redirectPage
	 */
	public void redirectPageForResult(Class<?> redirectPage, Bundle b, Integer requestCode) {
		// The public context field is not assigned anywhere in this class, so this does nothing
		// until other code sets it.
		if (this.context != null) {
			Window.redirectPageForResult(this.context, redirectPage, b, requestCode);
		}
	}

	/**
	 * 设置Activity跳转的回调
	 * 
	 * @param onActivityResultListener
	 */
	public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	/**
	 * 设置浏览器JS对话框的回调
	 * 
	 * @param onWebBrowserClientListener
	 */
	public void setOnWebBrowserClientListener(OnWebBrowserClientListener onWebBrowserClientListener) {
		this.onWebBrowserClientListener = onWebBrowserClientListener;
	}

	public OnActivityResultListener getOnActivityResultListener() {
		return onActivityResultListener;
	}

	public OnWebBrowserClientListener getOnWebBrowserClientListener() {
		return onWebBrowserClientListener;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getShareLogo() {
		return shareLogo;
	}

	public String getShareText() {
		return shareText;
	}

	public List<CustomClick> getShareCustomClicks() {
		return shareCustomClicks;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Returns the primitive field, which open never sets to null, unlike the Boolean getters
	 * below.
	 */
	public boolean isBackHistory() {
		return this.isBackHistory;
	}

	public boolean isShowClose() {
		return this.isShowClose;
	}

	/**
	 * Can return null if the last WebParameters passed to open had null for this value.
	 */
	public Boolean isShowHeader() {
		return isShowHeader;
	}

	public Boolean isShowStatusBar() {
		return isShowStatusBar;
	}

	/**
	 * Delay in milliseconds, 200 unless a WebParameters passed to open set it otherwise.
	 */
	public Integer getDelayed() {
		return delayed;
	}

	public Boolean isShowWelcome() {
		return isShowWelcome;
	}

	public Boolean isAddToTask() {
		return isAddToTask;
	}

	public Boolean isOpenNewWindow() {
		return isOpenNewWindow;
	}

	public void setOpenNewWindow(Boolean openNewWindow) {
		this.isOpenNewWindow = openNewWindow;
	}

	public void setBackHistory(boolean isBackHistory) {
		this.isBackHistory = isBackHistory;
	}

	public void setShowClose(boolean isShowClose) {
		this.isShowClose = isShowClose;
	}

	public HashMap<String, Object> getExtensionProperties() {
		return extensionProperties;
	}

	public void putExtensionProperties(String tag, Object obj) {
		// The map is created on the first put, so getExtensionProperties returns null until then.
		if (this.extensionProperties == null) {
			this.extensionProperties = new HashMap<>();
		}
		// A tag that is already present has its value replaced.
		this.extensionProperties.put(tag, obj);
	}

	public Object getExtensionPropertiesValue(String tag) {
		// Returns null both for a missing tag and for a tag stored with a null value.
		if (this.extensionProperties != null && this.extensionProperties.containsKey(tag)) {
			return this.extensionProperties.get(tag);
		}
		return null;
	}

	public void removeExtensionPropertiesValue(String tag) {
		// Does nothing when the map has not been created or the tag is absent.
		if (this.extensionProperties != null && this.extensionProperties.containsKey(tag)) {
			this.extensionProperties.remove(tag);
		}
	}

	/**
	 * Activity跳转的回调
	 *
	 */
	public interface OnActivityResultListener {
		/**
		 * Activity跳转监听事件
		 * 
		 * @param requestCode
		 * @param resultCode
		 * @param data
		 */
		public void onActivityResult(final int requestCode, int resultCode, Intent data);

	}

	/**
	 * 浏览器JS对话框的回调
	 *
	 */
	public interface OnWebBrowserClientListener {
		/**
		 * 弹出窗口
		 * 
		 * @param context
		 * @param webView
		 * @param url
		 * @param message
		 * @param result
		 * @return
		 */
		public boolean onJsAlert(Context context, WebView webView, String url, String message, JsResult result);

		/**
		 * 确认窗口
		 * 
		 * @param context
		 * @param webView
		 * @param url
		 * @param message
		 * @param result
		 * @return
		 */
		public boolean onJsConfirm(Context context, WebView webView, String url, String message, JsResult result);

		/**
		 * 弹出窗口输入
		 * 
		 * @param context
		 * @param webView
		 * @param url
		 * @param message
		 * @param defaultValue
		 * @param result
		 * @return
		 */
		public boolean onJsPrompt(Context context, WebView webView, String url, String message, String defaultValue, JsPromptResult result);

	}

}
