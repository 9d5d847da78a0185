/*
 * Process-wide singleton that carries everything a web window needs. open(...) checks the URL and
 * stores the title, URL, share data and custom share entries in its fields. It then starts
 * WebWindow for a result with an empty Bundle, so the window side can only get these values back
 * through the getters. Listeners set through the setters and the extension properties live in the
 * same instance and stay in place across windows until they are replaced. The public context field
 * is not assigned here, and bindToolsData and redirectPageForResult only act once something has
 * set it.
 */
package com.dalvito.app.plugin.controls.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.Window;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Web打开控制类(一个新的窗口)
 * @remark Facades模式
 *
 */
public class WebKit {
	
	//日志管理器
	private static final Logger Log = Logger.getLogger(WebKit.class);
	
	/**
	 * Created lazily by getInstance on the first call and never reset here, so every caller shares
	 * the same fields and listeners.
	 */
	private static WebKit INSTANCE = null;
	
	public static final String URL = "url";//URL地址参数
	public static final String TITLE = "title";//标题参数
	public static final String SHARE_LOGO = "shareLogo";//分享图片标记
	public static final String SHARE_TEXT = "shareText";//分享文字内容
	public static final String CONTENT_ID = "contentId";//分享主键流水号
	public static final String READS = "reads";
	public static final String LOVES = "loves";
	public static final String COMMENTS = "comments";
	public static final String IS_COMMENTED = "isCommented";
	public static final String IS_LOVED = "isLoved";
	public static final String IS_READED = "isReaded";
	
	//接收状态码
	public static final int REQUEST_CODE = 18880;
	
	/**
	 * 回调事件
	 */
	public static interface OnActivityResultListener{
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	@Deprecated
	@SuppressWarnings("all")
	public static interface OnToolBarEventListener{
		/**
		 * 渲染,在ToolBar中定制界面效果
		 * @param view 当前控件
		 * @param name 当前按钮名称
		 * parameter1- read:
		 *                  isReaded
		 *                  readNum
		 * parameter2- Love:
		 *                  isLoved
		 *                  loveNum
		 * parameter3- Comment:
		 *                  isCommented
		 *                  commentNum
		 */
		void onRender(View view,String name);
		/**
		 * 点击事件,获取用户操作默认功能事件
		 * @param view 当前控件
		 * @param name 当前按钮名称
		 * parameter1- read:
		 *                  isReaded
		 *                  readNum
		 * parameter2- Love:
		 *                  isLoved
		 *                  loveNum
		 * parameter3- Comment:
		 *                  isCommented
		 *                  commentNum
		 */
		void onClick(View view,String name);
	}
	/**
	 * 获取ToolBar标发起异步处理用获取数据源
	 * !!! 返回一个JSON格式字符串
	 */
	@SuppressWarnings("all")
	public static interface OnToolBarDataSourceHandlerListener{
		/**
		 * 获取数据
		 * @param context 请求的页面
		 * @param contentId 内容ID
		 * @param parameters 参数
		 * @return JSON字符串
		 */
		String onGetData(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**阅读事件异步方法*/
		boolean onReadBackground(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**阅读事件异步方法调用之后*/
		void onReadPostExecute(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**收藏事件异步方法*/
		boolean onLoveBackground(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**收藏事件异步方法调用之后*/
		void onLovePostExecute(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**评论事件异步方法*/
		boolean onCommentBackground(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
		/**评论事件异步方法调用之后*/
		void onCommentPostExecute(Context context,String contentId,HashMap<String, Object> parameters)throws Exception;
	}
	
	/**
	 * Web浏览器客户端事件监听器
	 */
	public static interface OnWebBrowserClientListener {
		/**
		 * 提示框
		 */
		boolean onJsAlert(Context context,WebView view, String url, String message,JsResult result);
		/**
		 * 确认框
		 */
		boolean onJsConfirm(Context context,WebView view, String url,String message, JsResult result);
		/**
		 * 输入框
		 */
		boolean onJsPrompt(Context context,WebView view, String url, String message, String defaultValue, JsPromptResult result);
	}
	
	/**
	 * Each slot holds at most one listener; calling its setter again replaces the earlier one, and
	 * passing null clears it.
	 */
	private OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener = null;//数据源获取事件监听器
	private OnToolBarEventListener onToolBarEventListener = null;//ToolBar事件监听器
	private OnActivityResultListener onActivityResultListener = null;//回调结果监听器
	private OnWebBrowserClientListener onWebBrowserClientListener = null;//web浏览器客户端
	
	/**
	 * These start as empty strings and are overwritten together by each open call that gets past
	 * the URL check; the shorter open overloads write "" for the share fields and contentId, and
	 * null for the custom clicks.
	 */
	private String title = "";
	private String url ="";
	private String shareLogo = "";
	private String shareText = "";
	private String contentId = "";
	private List<CustomClick> shareCustomClicks = null;
	
	/**
	 * 工具栏按钮是否已启用
	 * !!!0代表 已启用, 非0代表未启用
	 */
	public static int TOOL_BAR_READ = 0;
	public static int TOOL_BAR_COMMENT = 0;
	public static int TOOL_BAR_LOVE = 0;
	
	/**
	 * Public and never assigned in this class; bindToolsData casts it to WebWindow, so whatever
	 * sets it must give it the running WebWindow instance.
	 */
	public Context context = null;//当前显示的Web窗口
	
	/**
	 * Stays null until the first putExtensionProperties call creates it.
	 */
	private HashMap<String, Object> extensionProperties = null;
	
	//添加浏览历史,默认所有新窗口加入历史
	private boolean isBackHistory= true;
	
	//显示关闭按钮
	private boolean isShowClose = true;
	
	public static WebKit getInstance(){
		if(INSTANCE == null){
			INSTANCE = new WebKit();
		}
		return INSTANCE;
	}

	
	/**
	 * 链接页面
	 */
	public void open(Context context,String title, String url){
		// Delegates with an empty share logo and text; the seven-argument overload does all the
		// work.
		this.open(context, title, url, "","");
	}
	public void open(Context context,String title, String url,String shareLogo,String shareText){
		this.open(context, title, url, shareLogo,shareText,"",null);
	}
	public void open(Context context,String title, String url,
			String shareLogo,String shareText,String contentId,
			List<CustomClick> customClicks){

		try {
			// TextUtils.isEmpty treats both null and "" as empty; in that case only a toast is
			// shown, and every field keeps the value from the previous open.
			if(TextUtils.isEmpty(url)){
				Tips.showLongToastText(context, "传入的URL地址无法识别");
				return;
			}
			//设置地址参数
			this.title=title;
			this.url = url;
			this.shareLogo = shareLogo;
			this.shareText = shareText;
			this.contentId = contentId;
			// The list is stored by reference, so later changes the caller makes to it show up in
			// what getShareCustomClicks returns.
			this.shareCustomClicks = customClicks;
			//重定向所需参数
			Bundle bundle = new Bundle();
			
			//直接重定向不需要传递参数,全局变量已经封装好了
			Window.redirectPageForResult(context, WebWindow.class, bundle,REQUEST_CODE);
		} catch (Exception ex) {
			// Failures are only logged, so the caller gets no return value or exception to detect
			// them; if the redirect throws, the fields have already been overwritten.
			Log.error("Web组件加载失败:",ex);
		}
	}
	/**
	 * @deprecated
	 * 已过时,采用独立方法
	 */
	@Deprecated
	public static void open(Context context, JSONObject parameters){
		// Copies each JSON entry into an extra of matching type, then starts the intent even when
		// parameters is null.
		Intent intent = new Intent();
		try {
			intent.setClass(context, WebKit.class);
			//将JSON数组转为键值对
			if(parameters!=null){
				Iterator<?> iterator = parameters.keys();
				while(iterator.hasNext()){
					// JSONObject.keys() yields String names, so this cast holds.
					String key = (String) iterator.next();
					Object value = parameters.get(key);
					// The specific checks come before the Serializable branch because Boolean,
					// String, Integer, Long, Float and Double are all Serializable; reversing the
					// order would store each of them as a plain Serializable extra.
					if(value instanceof Boolean){
						intent.putExtra(key, (Boolean)value);
					}else if(value instanceof String){
						intent.putExtra(key, (String)value);
					} else if(value instanceof Integer){
						intent.putExtra(key, (Integer)value);
					} else if(value instanceof Long){
						intent.putExtra(key, (Long)value);
					} else if(value instanceof Float || value instanceof Double){
						// Float and Double both become a double extra, e.g. 1.5f is stored as
						// 1.5d, so readers must use the double getter.
						intent.putExtra(key, ((Number)value).doubleValue());
					} else if (value instanceof Serializable){
						// Values that match none of the branches are skipped without notice.
						intent.putExtra(key, (Serializable)value);
					}
				}
			}
			context.startActivity(intent);
		} catch (Exception ex) {
			Log.error("Web组件加载失败:",ex);
		}
	}
	/**
	 * @deprecated
	 * 已过时,采用独立方法
	 */
	@Deprecated
	public void open(Context context,Bundle bundle){
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebKit.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception ex) {
			Log.error("Web组件加载失败:",ex);
		}
	}
	
	/**
	 * 加载数据绑定,
	 * 由当前Web窗口加载数据
	 */
	public void bindToolsData(){
		if(context!=null){
			// The cast throws ClassCastException if context holds anything other than a WebWindow,
			// and nothing here catches it.
			WebWindow window = (WebWindow) context;
			window.loadData();
		}else{Log.error("WebKit组件绑定数据失败，原因是：web窗口未启动");};
	}

	/**
	 * 扩展:这里数据可以外部传递进来绑定运行
	 * 加载数据绑定,根据外部传递进来的数据构建布局
	 */
	public void bindToolsData(Context context,JSONObject jsonObject){
		// The context argument is not used; the window comes from the stored field.
		if(this.context!=null){
			WebWindow window = (WebWindow) this.context;
			window.buildTools(jsonObject);
		}else{Log.error("WebKit组件绑定数据失败，原因是：web窗口未启动");};
	}
	
	/**
	 * 公开页面重定向方法
	 */
	public void redirectPageForResult(Class<?> clz,Bundle extras,Integer requestCode){
		// When context is null the call does nothing and logs nothing, unlike bindToolsData.
		if(context!=null){
			Window.redirectPageForResult(context, clz, extras, requestCode);
		}
	}
	
	/**
	 * 设置回调事件处理函数
	 */
	public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	public void setOnToolBarEventListener(OnToolBarEventListener onToolBarEventListener) {
		this.onToolBarEventListener = onToolBarEventListener;
	}
	
	
	public void setOnToolBarDataSourceHandlerListener(OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener) {
		this.onToolBarDataSourceHandlerListener = onToolBarDataSourceHandlerListener;
	}

	
	public void setOnWebBrowserClientListener(
			OnWebBrowserClientListener onWebBrowserClientListener) {
		this.onWebBrowserClientListener = onWebBrowserClientListener;
	}


	/**
	 * 返回数据处理监听器（方便外部使用）
	 */
	public OnToolBarDataSourceHandlerListener getOnToolBarDataSourceHandlerListener(){
		return this.onToolBarDataSourceHandlerListener;
	}
	public OnToolBarEventListener getOnToolBarEventListener() {
		return onToolBarEventListener;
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


	public String getContentId() {
		return contentId;
	}

	
	public List<CustomClick> getShareCustomClicks(){
		return this.shareCustomClicks;
	}
	
	/**
	 * 获取web容器所在的上下文
	 */
	public Context getContext() {
		return context;
	}

	public boolean isBackHistory() {
		return isBackHistory;
	}

	public void setBackHistory(boolean isBackHistory) {
		this.isBackHistory = isBackHistory;
	}


	public boolean isShowClose() {
		return isShowClose;
	}


	public void setShowClose(boolean isShowClose) {
		this.isShowClose = isShowClose;
	}

	/**
	 * 新增扩展属性
	 */
	public HashMap<String, Object> getExtensionProperties() {
		// Returns the live map, or null before any put, so callers must handle null.
		return extensionProperties;
	}
	/**
	 * Creates the map on first use; putting an existing key again replaces its earlier value.
	 */
	public void putExtensionProperties(String key,Object value){
		if(extensionProperties==null){
			this.extensionProperties = new HashMap<String, Object>();
		}
		this.extensionProperties.put(key, value);
	}
	
	public Object getExtensionPropertiesValue(String key){
		// Returns null both for a missing key and for a key stored with a null value, so the two
		// cases cannot be told apart here.
		return (extensionProperties!=null &&extensionProperties.containsKey(key)) ? extensionProperties.get(key):null;
	}
	public void removeExtensionPropertiesValue(String key){
		// The null check keeps this call a no-op before any property has been put.
		if(this.extensionProperties!=null &&extensionProperties.containsKey(key)){
			extensionProperties.remove(key);
		}
	}
}
