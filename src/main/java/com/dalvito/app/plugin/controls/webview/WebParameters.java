/*
 * Serializable bean that holds the same listeners, share entries and page strings as WebKit, each
 * exposed by a plain getter and setter with no checks. The strings start as "" and the list and
 * listeners start as null. Java serialization writes every non-transient field. Serializing an
 * instance therefore fails with NotSerializableException when a listener, the list, or a
 * CustomClick inside it holds an object that is not Serializable.
 */
package com.dalvito.app.plugin.controls.webview;

import java.io.Serializable;
import java.util.List;

/**
 * Web窗口参数实体(可序列化)
 * FIXME:此实体类和 WebKit类似，有待提炼
 */
public class WebParameters implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The listener interfaces do not extend Serializable, so any implementation stored here must
	 * itself be serializable for the bean to serialize.
	 */
	private WebKit.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener;//数据源获取事件监听器
	private WebKit.OnToolBarEventListener onToolBarEventListener;//ToolBar事件监听器
	private WebKit.OnActivityResultListener onActivityResultListener;//回调结果监听器
	private WebKit.OnWebBrowserClientListener onWebBrowserClientListener;//web浏览器客户端
	
	/**
	 * The elements are CustomClick objects, and their Bitmap and listener fields are checked the
	 * same way during serialization.
	 */
	private List<CustomClick> shareCustomClicks;
	
	private String title = "";
	private String url ="";
	private String shareLogo = "";
	private String shareText = "";
	private String contentId = "";
	
	public List<CustomClick> getShareCustomClicks() {
		return shareCustomClicks;
	}
	public void setShareCustomClicks(List<CustomClick> shareCustomClicks) {
		this.shareCustomClicks = shareCustomClicks;
	}
	public WebKit.OnToolBarEventListener getOnToolBarEventListener() {
		return onToolBarEventListener;
	}
	public void setOnToolBarEventListener(WebKit.OnToolBarEventListener onToolBarEventListener) {
		this.onToolBarEventListener = onToolBarEventListener;
	}
	public WebKit.OnActivityResultListener getOnActivityResultListener() {
		return onActivityResultListener;
	}
	public void setOnActivityResultListener(WebKit.OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}
	public WebKit.OnToolBarDataSourceHandlerListener getOnToolBarDataSourceHandlerListener() {
		return onToolBarDataSourceHandlerListener;
	}
	public void setOnToolBarDataSourceHandlerListener(WebKit.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener) {
		this.onToolBarDataSourceHandlerListener = onToolBarDataSourceHandlerListener;
	}
	public WebKit.OnWebBrowserClientListener getOnWebBrowserClientListener() {
		return onWebBrowserClientListener;
	}
	public void setOnWebBrowserClientListener(WebKit.OnWebBrowserClientListener onWebBrowserClientListener) {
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
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}	
}
