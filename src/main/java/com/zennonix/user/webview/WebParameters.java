/*
 * Carries the settings for one browser window into WebKit.open, which copies each value into the
 * WebKit object's fields. Every field has a default: empty strings for title, URL and share text,
 * header and status bar shown, a 200 ms delay, no welcome page, added to the task list, and no new
 * window. isBackHistory and isShowClose start as null, which open takes to mean that WebKit's
 * current value is kept. The two listener fields are typed by interfaces from the WebKit class in
 * the plugin package, not the WebKit class in this package.
 */
package com.zennonix.user.webview;

import com.dalvito.app.plugin.controls.webview.CustomClick;

import java.io.Serializable;
import java.util.List;

/**
 * 浏览器窗口参数
 * 
 *
 */
public class WebParameters implements Serializable {

	/**
	 * A fixed serialization id, so changing fields does not by itself make older serialized forms
	 * incompatible.
	 */
	private static final long serialVersionUID = 1L;

	// 当前Web浏览器的activity回调接口
	private com.dalvito.app.plugin.controls.webview.WebKit.OnActivityResultListener onActivityResultListener;
	/**
	 * Stored and returned only.
	 */
	private com.dalvito.app.plugin.controls.webview.WebKit.OnWebBrowserClientListener onWebBrowserClientListener;

	// 标题
	private String title = "";
	// URL地址
	private String url = "";
	// 分享标识
	private String shareLogo = "";
	// 分享文本
	private String shareText = "";
	// 分享自定义按钮事件
	private List<CustomClick> shareCustomClicks;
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
	// 是否点击后退按钮就返回
	private Boolean isBackHistory = null;
	// 是否显示关闭按钮
	private Boolean isShowClose = null;
	// 是否弹出新窗口打开
	private Boolean isOpenNewWindow = false;

	public List<CustomClick> getShareCustomClicks() {
		return shareCustomClicks;
	}

	public void setShareCustomClicks(List<CustomClick> shareCustomClicks) {
		this.shareCustomClicks = shareCustomClicks;
	}

	public com.dalvito.app.plugin.controls.webview.WebKit.OnActivityResultListener getOnActivityResultListener() {
		return onActivityResultListener;
	}

	public void setOnActivityResultListener(com.dalvito.app.plugin.controls.webview.WebKit.OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	public com.dalvito.app.plugin.controls.webview.WebKit.OnWebBrowserClientListener getOnWebBrowserClientListener() {
		return onWebBrowserClientListener;
	}

	public void setOnWebBrowserClientListener(com.dalvito.app.plugin.controls.webview.WebKit.OnWebBrowserClientListener onWebBrowserClientListener) {
		this.onWebBrowserClientListener = onWebBrowserClientListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareLogo() {
		return shareLogo;
	}

	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	/**
	 * Can be set to null, and WebKit.open copies that null into its own field.
	 */
	public Boolean isShowHeader() {
		return isShowHeader;
	}

	public void setShowHeader(Boolean showHeader) {
		this.isShowHeader = showHeader;
	}

	public Boolean isShowStatusBar() {
		return isShowStatusBar;
	}

	public void setShowStatusBar(Boolean showStatusBar) {
		this.isShowStatusBar = showStatusBar;
	}

	/**
	 * Delay in milliseconds; the default is 200.
	 */
	public Integer getDelayed() {
		return delayed;
	}

	public void setDelayed(Integer delayed) {
		this.delayed = delayed;
	}

	public Boolean isShowWelcome() {
		return isShowWelcome;
	}

	public void setShowWelcome(Boolean showWelcome) {
		this.isShowWelcome = showWelcome;
	}

	public Boolean isAddToTask() {
		return isAddToTask;
	}

	public void setAddToTask(Boolean addToTask) {
		this.isAddToTask = addToTask;
	}

	/**
	 * Null until setBackHistory is called, and WebKit.open then keeps its own current value.
	 */
	public Boolean isBackHistory() {
		return isBackHistory;
	}

	/**
	 * Takes a primitive that is boxed into the field, so once set it cannot be put back to null
	 * through this setter.
	 */
	public void setBackHistory(boolean isBackHistory) {
		this.isBackHistory = isBackHistory;
	}

	public Boolean isShowClose() {
		return isShowClose;
	}

	/**
	 * Takes a primitive, so after this call open always overwrites WebKit's isShowClose.
	 */
	public void setShowClose(boolean isShowClose) {
		this.isShowClose = isShowClose;
	}

	/**
	 * Defaults to false; WebKit.open copies it as is, null included.
	 */
	public Boolean isOpenNewWindow() {
		return isOpenNewWindow;
	}

	public void setOpenNewWindow(Boolean openNewWindow) {
		this.isOpenNewWindow = openNewWindow;
	}

}
