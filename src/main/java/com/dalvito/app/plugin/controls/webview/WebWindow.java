/*
 * Hosts an in-app browser screen whose URL, title, share data, flags and listeners are all read
 * from the WebKit singleton in onCreate. The chrome and page clients switch between a loading
 * view, a failure view and the WebView, and the first URL load is posted 200 ms after onCreate.
 * One shared map of per-key counters, filled by both page starts and JS dialog messages, decides
 * which dialogs reach the listener and whether an error is shown. When a content id and a
 * data-source listener are both set, a bottom toolbar shows read, comment and love counts through
 * LoadAsyncTask, and runningTasks keeps at most one task per flag and content id. The title-bar
 * button opens sharing, and the back key either steps back through page history or finishes the
 * screen.
 */
package com.dalvito.app.plugin.controls.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvito.app.plugin.controls.button.DrawableButton;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.TypeConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Activity configured through WebKit.getInstance() rather than through its launching Intent;
 * WebKit's context field points at the live instance between onCreate and onDestroy.
 */
public class WebWindow extends Activity {

	// 设置缓存目录
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * 标题
	 */
	public static final String TITLE = "title";
	/**
	 * 链接地址
	 */
	public static final String URL = "url";
	
	/**
	 * 分享 Logo
	 */
	public static final String SHARE_LOGO = "shareLogo";
	
	/**
	 * 分享 内容
	 */
	public static final String SHARE_TEXT = "shareText"; 
	
	/**
	 * 内容播放次数
	 */
	public static final String READS = "reads";
	
	/**
	 * 评论次数
	 */
	public static final String COMMENTS = "comments";
	
	/**
	 * 爱心次数
	 */
	public static final String LOVES = "loves";
	
	/**
	 * 是否评论过 
	 * @type Boolean
	 */
	public static final String IS_COMMENTED = "isCommented";
	
	/**
	 * 是否点过爱心
	 * @type Boolean
	 */
	public static final String IS_LOVED = "isLoved"; 
	
	/**
	 * 是否已播放、阅读过
	 */
	public static final String IS_READED = "isReaded";
	
	/**
	 * 内容id
	 */
	public static final String CONTENT_ID = "contentId";
	
	/**
	 * 扩展数据源
	 */
	public static final String XDATA = "xdata";
	
	
    
		/**
		 * 日志
		 */
		private static final Logger Log = Logger.getLogger(WebWindow.class);
	
		/**
		 * 读、阅读、播放
		 * 
		 * @type int
		 */
		public static int TOOL_BAR_READ=0;

		/**
		 * 评论
		 * 
		 * @type int
		 */
		public static int TOOL_BAR_COMMENT=0;

		/**
		 * 赞、爱心
		 * 
		 * @type int
		 */
		public static int TOOL_BAR_LOVE=0;
	
		/**
		 * 网页标题
		 */
		private String title = "";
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
		 * 获取工具条内容id
		 */
		private String contentId = "";

		/**
		 * 返回键行为开关：为 false 且网页可后退时，返回键先回退网页历史，否则直接关闭页面
		 */
		private boolean isBackHistory = true;

		/**
		 * 是否显示关闭按钮
		 */
		private boolean isShowClose = true;

		/**
		 * 自定义分享
		 * @type List<CustomClick>
		 */
		private List<CustomClick> customClicks = null;
		/**
		 * Built once in showShare from customClicks and reused on every later share, so changes to
		 * customClicks after the first share are not picked up.
		 */
		private List<CustomerLogo> customers=null;
		
		/**
		 * 工具栏控件
		 * @type LinearLayout
		 */
		private LinearLayout llToolbar = null;
		 
		/**
		 * 加载中视图
		 * @type LinearLayout
		 */
	    private LinearLayout webLoading = null;
	    
	    /**
	     * 网页打开错误
	     * @type LinearLayout
	     */
	    private LinearLayout webFailure = null;
	    
		

		/**
		 * 关闭按钮
		 */
		private Button btn_close = null;

		/**
		 * 加载文本
		 */
		private TextView loadingText = null;

		/**
		 * 工具栏中的数据加载处理委托
		 */
		private WebKit.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener = null;

		/**
		 * 工具条事件处理委托
		 */
		private WebKit.OnToolBarEventListener onToolBarEventListener = null;

		/**
		 * Activity返回事件委托
		 */
		private WebKit.OnActivityResultListener onActivityResultListener = null;

		/**
		 * 网页 JS 对话框处理委托
		 */
		private WebKit.OnWebBrowserClientListener onWebBrowserClientListener = null;

		/**
		 * 定义浏览器控件
		 */
		private WebView webView = null;

		/**
		 * 底部评论按钮类DrawableButton
		 */
		private DrawableButton toolButtonComment = null;
		/**
		 * 底部赞按钮类DrawableButton
		 */
		private DrawableButton toolButtonLove = null;
		
		/**
		 * 底部阅读按钮类DrawableButton
		 */
		private DrawableButton toolButtonReaded = null;
		/**
		 * Created while the Activity is constructed on the main thread, so the delayed initial
		 * load runs on the main looper.
		 */
		private Handler handler=new Handler();
		/**
		 * Set true in onCreate right after initWebView blocks network images, and cleared the
		 * first time progress reaches 100, so images are unblocked once per Activity.
		 */
		private boolean blockLoadingNetworkImage=false;
		/**
		 * Set only by onReceivedError and cleared by each onPageStarted; the 100% progress handler
		 * and onReceivedTitle both read it.
		 */
		private boolean loadError=false;
		/**
		 * Per-key counters used by isFirstTrigger and isFirstPageFinish. URLs and JS dialog
		 * messages share this one map; onPageStarted sets a URL's count to 1.
		 */
		private Map<String,Integer> urls=new HashMap<String, Integer>();
		
		/**
		 * Keys are flag + "_" + contentId, for example "2_88" for a love request on content 88;
		 * true while a task for that key is running.
		 */
		protected HashMap<String, Boolean> runningTasks=new HashMap<String, Boolean>();
		
		
		/**
		 * 实现Activity的Create事件
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// 设置要使用的界面布局
				setContentView(ResourceManager.getLayoutId(this, "control_webview"));
				// Publishes this instance through WebKit's context field; onDestroy sets it back
				// to null.
				WebKit.getInstance().context=this;
				// Any exception from here to the end of onCreate is only logged, so the Activity
				// stays open with whatever was wired before the failure.
				try{
						
						// 界面中的控件初始化
						title =WebKit.getInstance().getTitle(); // 从外部传入数据为标题栏写赋值
						url = WebKit.getInstance().getUrl(); // 从外部传入数据为url赋值
						shareLogo = WebKit.getInstance().getShareLogo(); // 从外部传入数据为分享 Logo 赋值
						shareText =WebKit.getInstance().getShareText(); // 从外部传入数据为分享内容简介赋值
						contentId = WebKit.getInstance().getContentId(); // 从外部传入数据为评论id赋值
						customClicks =WebKit.getInstance().getShareCustomClicks(); // 外部传入自定义分享点击按钮
						isBackHistory =WebKit.getInstance().isBackHistory(); // 从外部传入数据为返回键行为开关
						isShowClose =WebKit.getInstance().isShowClose(); // 从外部传入数据为是否显示关闭按钮
						onToolBarDataSourceHandlerListener =WebKit.getInstance().getOnToolBarDataSourceHandlerListener();
						onActivityResultListener =WebKit.getInstance().getOnActivityResultListener();
						onToolBarEventListener =WebKit.getInstance().getOnToolBarEventListener();
						onWebBrowserClientListener =WebKit.getInstance().getOnWebBrowserClientListener();
		
						webView = (WebView) findViewById(ResourceManager.getId(this, "webView"));
						llToolbar = (LinearLayout) findViewById(ResourceManager.getId(this, "ll_bottom_toolbar"));
						webLoading=(LinearLayout)findViewById(ResourceManager.getId(this, "webLoading"));
						webFailure=(LinearLayout)findViewById(ResourceManager.getId(this, "webFailure"));
						// Start state: only the loading view shows; the WebView and the failure
						// view stay hidden until progress first reaches 100.
						webLoading.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
						llToolbar.setVisibility(View.GONE);
						webFailure.setVisibility(View.GONE);
						loadingText=(TextView)findViewById(ResourceManager.getId(this, "loadingText"));
						
						// 底部工具栏初始化
						TOOL_BAR_READ = ResourceManager.getId(this, "item_tool_read");
						// These ids go into public static fields, so every instance shares the
						// values assigned by the last onCreate; the three toolbar buttons are then
						// looked up by them.
						TOOL_BAR_COMMENT =ResourceManager.getId(this, "item_tool_comment");
						TOOL_BAR_LOVE = ResourceManager.getId(this, "item_tool_love");
						toolButtonReaded=(DrawableButton)findViewById(TOOL_BAR_READ);
						toolButtonComment = (DrawableButton) findViewById(TOOL_BAR_COMMENT);
						toolButtonLove = (DrawableButton) findViewById(TOOL_BAR_LOVE);
						// The toolbar appears only when both a content id and a data-source
						// listener are present; updateToolBarInfo then starts the first count load
						// and wires the comment and love buttons.
						if(!TextUtils.isEmpty(contentId) && onToolBarDataSourceHandlerListener!=null){
								llToolbar.setVisibility(View.VISIBLE);
								updateToolBarInfo();
						}
						TitleLayout titleBar = (TitleLayout) findViewById(ResourceManager.getId(this, "common_control_title"));

						if (titleBar != null)
								titleBar.init();

						// 设置标题栏初始值
						titleBar.setTitleGravity(Gravity.CENTER);
						titleBar.setTitleMode(TitleLayout.TitleMode.LeftRight);
						// The bar first shows the URL; near the end of onCreate it is set to
						// title, and when title is empty onReceivedTitle later fills in the page's
						// own title.
						titleBar.setTitleText(url);
						titleBar.setRightButtonDrawable(ResourceManager.getDrawable(this, "control_webview_forward"));
						// WRAP_CONTENT sizes the share button to its icon.
						titleBar.rightButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
						// 右键点击打开分享
						titleBar.rightButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								showShare();
							}
						});
			
						// The close button lives inside the title bar; it starts hidden and gets
						// its icon and click handler only when isShowClose is true.
						btn_close = (Button) titleBar.findViewById(ResourceManager.getId(this, "common_control_right_button_extend"));
						btn_close.setVisibility(View.GONE);
						// 设置关闭按钮
						if (isShowClose) {
								btn_close.setVisibility(View.VISIBLE);
								btn_close.setCompoundDrawablesWithIntrinsicBounds(ResourceManager.getDrawable(this, "control_webview_closed"), null, null, null);
								btn_close.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
												// Finishes with the same RESULT_OK that the back-key
												// path uses.
												setResult(Activity.RESULT_OK); // 返回成功码
												finish();
										}
								});
						}
			
						// initWebView blocks network images, and blockLoadingNetworkImage records
						// that, so the first 100% progress callback turns images back on.
						initWebView();
						blockLoadingNetworkImage = true;
						// 进度条回调函数重写
						webView.setWebChromeClient(new WebChromeClient() {
								@Override
								public void onProgressChanged(WebView view, int newProgress) {
										super.onProgressChanged(view,newProgress);
										// 设置新的进度并显示在新的推荐值
										loadingText.setText("加载中"+ newProgress + "%");
										// At 100% loadError decides which view shows. It is set in
										// onReceivedError and cleared on every onPageStarted.
										if (newProgress >= 100) {
												if(loadError){
													webView.setVisibility(View.GONE);
													webLoading.setVisibility(View.GONE);
													webFailure.setVisibility(View.VISIBLE);
												}
												else{
													webView.setVisibility(View.VISIBLE);
													webFailure.setVisibility(View.GONE);
													webLoading.setVisibility(View.GONE);
												}
			
												// blockLoadingNetworkImage is never set back to true
												// after this, so images are unblocked only on the
												// first completed load.
												if (blockLoadingNetworkImage) {
														webView.getSettings().setBlockNetworkImage(false);
														blockLoadingNetworkImage=false;
												}
										}
								}
			
								/**
								 * 重写加载网页title方法
								 */
			
								@Override
								public void onReceivedTitle(WebView view, String sourceTitle) {
										super.onReceivedTitle(view, sourceTitle);
										// title为空并且没有加载错误的时候触发
										if (TextUtils.isEmpty(title) && !loadError) {
												title = sourceTitle;
												titleBar.setTitleText(sourceTitle);
										}
								}
			
								/**
								 *
								 * 拦截 Alert 只在第一次启动时启动事件
								 * 
								 *             后续时间全盘忽略
								 * 
								 */
								@Override
								public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
										Log.debug("onJsAlert " + message);
										// Keyed on the message text: alert("hi") gives count 1 and
										// goes to the listener or default handling; a second "hi"
										// reaches 2, resets to 0 and is silently confirmed; a
										// third "hi" is shown again. A message equal to a URL that
										// onPageStarted set to 1 is confirmed silently the first
										// time.
										if (!isFirstTrigger(message)) {
												result.confirm();
												return true;
										} else {
												if (onWebBrowserClientListener != null) {
														return onWebBrowserClientListener.onJsAlert(WebWindow.this, view, url, message, result);
												} else {
														return super.onJsAlert(view, url, message, result);
												}
										}
								}
			
								@Override
								public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
										Log.debug("onJsConfirm " + message);
										// Same alternating rule as onJsAlert; a suppressed confirm
										// is answered as OK without any UI.
										if (!isFirstTrigger(message)) {
												result.confirm();
												return true;
										} else {
												if (onWebBrowserClientListener != null) {
														return onWebBrowserClientListener.onJsConfirm(WebWindow.this, view, url, message, result);
												} else {
														return super.onJsConfirm(view, url, message, result);
												}
										}
			
								}
			
								@Override
								public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
										Log.debug("onJsPrompt " + url);
										// Same alternating rule keyed on the message; a suppressed
										// prompt is confirmed without showing any UI.
										if (!isFirstTrigger(message)) {
												result.confirm();
												return true;
										} else {
												if (onWebBrowserClientListener != null) {
														return onWebBrowserClientListener.onJsPrompt(WebWindow.this, view, url, message, defaultValue, result);
												} else {
														return super.onJsPrompt(view, url, message, defaultValue, result);
												}
										}
								}
			
						});
			
						// 网页加载过程回调
						webView.setWebViewClient(new WebViewClient() {
								@Override
								public void onLoadResource(WebView view, String url) {
										Log.debug("onLoadResource url=" + url);
										super.onLoadResource(view, url);
								}
								@Override
								public boolean shouldOverrideUrlLoading(WebView webview, final String url) {
										Log.debug("intercept url=" + url);
										// Always returns true, so the WebView never navigates on
										// its own. Every tapped link is loaded here.
										webview.loadUrl(url);
										return true;
								}
			
								@Override
								public void onPageStarted(WebView view, String url, Bitmap favicon) {
										Log.debug("onPageStarted");
										super.onPageStarted(view, url, favicon);
			
										// Every start resets loadError and shows the loading view
										// again; the URL's count restarts at 1, so onReceivedError
										// shows this load's error.
										urls.put(url, 1);
										loadError=false;
										webView.setVisibility(View.GONE);
										webFailure.setVisibility(View.GONE);
										webLoading.setVisibility(View.VISIBLE);
								}
			
								@Override
								public void onPageFinished(WebView view, String url) {
										Log.debug("onPageFinished");
										super.onPageFinished(view, url);
										if (isFirstPageFinish(url)) {
										}
								}
			
								/**
								 * 
								 * onReceivedError 加载网页出现错误 
								 * 
								 * @param view 
								 * @param errorCode 错误码
								 * @param description 描述 
								 * @param failingUrl   错误网页地址
								 * 
								 */
			
								@Override
								public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
										// isFirstPageFinish reads the count without adding a key;
										// a URL not in the map counts as first.
										if (isFirstPageFinish(failingUrl)) {
												
												// loadError keeps the failure view in place when
												// progress later reaches 100, and stops
												// onReceivedTitle from adopting an error page's
												// title.
												loadError = true;
												webView.setVisibility(View.GONE);
												webLoading.setVisibility(View.GONE);
												webFailure.setVisibility(View.VISIBLE);
												
												// The listener is replaced on each reported error,
												// so a tap retries against the URL of the latest
												// failure.
												webFailure.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
																if(urls.containsKey(failingUrl)){
																	// Sets the failing URL's count to 0 when it is
																	// present; the reload then fires onPageStarted,
																	// which clears loadError and shows the loading view
																	// again.
																	urls.put(failingUrl, 0);
																}
																
																webView.reload();
														}
												});
												// The default handling runs only for errors that
												// pass the check above.
												super.onReceivedError(view, errorCode, description, failingUrl);
										}
								}
						});
			
						// 设置网页加载路径
				if (!TextUtils.isEmpty(url)) {
					// Nothing loads when url is empty, so the loading view stays visible with no
					// progress.
					Runnable run=new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url);
							Log.info("WebKit 加载网页地址："+url);
						}
					};
					// The load runs 200 ms later on the main looper, after onCreate has returned.
					handler.postDelayed(run, 200);
						
				  }
		// Replaces the URL shown earlier; with an empty title the bar stays blank until
		// onReceivedTitle supplies one.
		titleBar.setTitleText(title);
				
		}
		catch(Exception e){
			Log.error("浏览器组件打开失败:", e);
		}
    }
	
	/**
	 * 分享
	 */
	protected void showShare() {
		if (TextUtils.isEmpty(shareText))
			shareText = title;
		if (TextUtils.isEmpty(title) || title.startsWith("http://"))
			title = "无标题";
		// Wraps each CustomClick once; each wrapper closes the share panel before forwarding the
		// click, so the panel is gone before the custom action runs.
		if (customClicks != null && customClicks.size() > 0 && customers == null) {
			customers = new ArrayList<CustomerLogo>();
			for (final CustomClick click : customClicks) {
				CustomerLogo logo = new CustomerLogo();
				logo.logo = click.logo;
				logo.label = click.label;
				logo.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						OnekeyShare.getInstance().finish();
						click.listener.onClick(v);
					}
				};
				customers.add(logo);
			}
		}
		OnekeyShare.getInstance().show(this, title, url, shareText, shareLogo, customers);
	}
    
	/**
	 * 更新工具条数据
	 */
	protected void updateToolBarInfo() {
			// Flags: 0 loads the counts, 1 posts a comment, 2 posts a love. The read button gets
			// no click handler here.
			startLoadData(0, contentId);
			toolButtonComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							startLoadData(1, contentId);
					}
			});

			toolButtonLove.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							startLoadData(2, contentId);
					}
			});
	}
	
	/**
	 * 开始加载数据
	 */

	protected void startLoadData(int flag, String contentId) {
			// A second tap while "1_88" is still running is ignored; onPostExecute sets the key
			// back to false.
			String key = flag + "_" + contentId;
			boolean isRuning = false;
			if (runningTasks.containsKey(key)) {
					isRuning = runningTasks.get(key);
			}
			if(!isRuning){
		    		LoadAsyncTask loadAsyncTask = new LoadAsyncTask(flag, contentId);
					// doInBackground ignores its parameters, so this argument carries no data.
					loadAsyncTask.execute(new Object());
					// Marking the key after execute is enough: onPostExecute runs on the main
					// thread and cannot run before this put returns.
					runningTasks.put(key, true);
		    	}
		
	}
	
	/**
     * 加载数据
     */
    public void loadData(){	
    	// Public way to refresh the counts, subject to the same one-task-per-key rule.
    	startLoadData(0, contentId);
    }
	
	/**
     * 绘制工具栏用户状态
     * 
     * @param content
     */
    public void buildTools(JSONObject content)
    {
        
        String strComments = TypeConverter.getJSONString(content, COMMENTS);

        // A zero count shows as no text, so the button shows only its icon; "12" is shown as "12".
        if (strComments.equals("0"))
        {
            strComments = "";
        }

        toolButtonComment.setText(strComments);
        
        
		
		boolean isLoved = TypeConverter.getJSONBoolean(content, IS_LOVED);//是否赞过
        String strLoves = TypeConverter.getJSONString(content, LOVES); 
        // The icon follows isLoved; if the drawable resource is missing, the button keeps its
        // previous icon.
        if(isLoved)
        {
        	Drawable loveDrawable = ResourceManager.getDrawable(this, "control_webview_loved");
            if (loveDrawable != null){
            	toolButtonLove.setCompoundDrawablesWithIntrinsicBounds(loveDrawable, null, null, null);        
            }
        }else{
        	Drawable loveDrawable = ResourceManager.getDrawable(this, "control_webview_love");
            if (loveDrawable != null){
            	toolButtonLove.setCompoundDrawablesWithIntrinsicBounds(loveDrawable, null, null, null);        
            }
        }

        if (strLoves.equals("0"))
        {
            strLoves = "";
        }

        toolButtonLove.setText(strLoves);
        
    
        
       
        String strReads = TypeConverter.getJSONString(content, READS);
        // Same zero-to-blank rule for the read count.
        if (strReads.equals("0"))
        {
            strReads = "";
        }

        toolButtonReaded.setText(strReads);

       
     
     
    }

	/**
	 * 接收Activity返回事件
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the listener when one is set, after the base handling.
		if (onActivityResultListener != null)
			onActivityResultListener.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 返回按键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys return false without calling
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick(null);
			return true;
		}
		return false;
	}
	
	/**
	 * 返回上一级页面页面 也就是调用finish方法
	 * 
	 * @param view
	 */
	public void onBackClick(View view){
		// With isBackHistory true the screen finishes even when the page has history; with it
		// false and canGoBack true, only the page goes back.
		if (isBackHistory || webView == null || !webView.canGoBack()) {
			setResult(Activity.RESULT_OK); // 返回成功码
			finish();
		}
		else
			webView.goBack();
		
	}
	
	// 同一 key 第一次触发返回 true，第二次返回 false 并重置计数
	private boolean isFirstTrigger(String key){
		// A key not seen before starts at 0, and the map gains one entry for each distinct
		// message.
		if(!urls.containsKey(key)){
			urls.put(key, 0);
		}
		urls.put(key, urls.get(key)+1);
		if(urls.get(key)>1){
			urls.put(key, 0);
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Read-only check against the count left by onPageStarted or isFirstTrigger. It is true
	 * while that count is 0 or 1, or for a URL that has none yet, such as a redirect target.
	 */
	private boolean isFirstPageFinish(String key){
		if(urls.containsKey(key) && urls.get(key)>1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 初始化webview
	 */
	
    private void initWebView() {
	    	// The black background shows while the WebView paints, until the page draws its own
	    	// content.
	    	webView.setBackgroundColor(Color.parseColor("#000000")); // WebView背景色
	    
			// 设置支持缩放
	    	webView.getSettings().setSupportZoom(true);
			// 设置能够执行Javascript脚本
			webView.getSettings().setJavaScriptEnabled(true);
			
			//加快HTML网页加载完成速度，可以尝试把适配加载渲染方式修改成这种方式,
			webView.getSettings().setRenderPriority(RenderPriority.HIGH);
			
			// 使用缓存机制
			// http使用http缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			// 启用dom存储AP
			webView.getSettings().setDomStorageEnabled(true);
			// 启用数据库
			webView.getSettings().setDatabaseEnabled(true);
			// 启用应用缓存机制
			webView.getSettings().setAppCacheEnabled(true);
			// Files dir plus "/webcache"; clearWebViewCache deletes this same path.
			String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
			// 设置数据库缓存路径
			webView.getSettings().setDatabasePath(cacheDirPath); 
			// 设置Application caches cache缓存目录
			webView.getSettings().setAppCachePath(cacheDirPath); 
			
			// Network images stay blocked until the first 100% progress callback in onCreate's
			// chrome client lifts the block.
			webView.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染；
			
			
			String browserVersion=ConfigurationManager.getMetaValueString(this,"browser_version");
			// When the meta value is set, it is appended in parentheses directly after the default
			// user agent, with no space in between.
			if(!TextUtils.isEmpty(browserVersion)){
				browserVersion=webView.getSettings().getUserAgentString()+"("+browserVersion+")";
				webView.getSettings().setUserAgentString(browserVersion);
			}
			
    }
    
    /**
	 * 清除WebView缓存 
	 * 
	 */
	public void clearWebViewCache() {
		// 清理Webview缓存数据库
		try {
			// A failure while deleting either database is printed and does not stop the file
			// cleanup below.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
		Log.debug("appCacheDir path=" + appCacheDir.getAbsolutePath());

		// The second directory sits under the cache dir rather than the files dir; each directory
		// is deleted only if it exists.
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		Log.debug("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}
	
	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		Log.info("delete file path=" + file.getAbsolutePath());

		// Depth first: the files inside a directory are removed before the directory itself.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.debug("delete file no exists " + file.getAbsolutePath());
		}
	}
	
	
	
	/**
	 * 恢复时若网页未加载完则显示加载视图
	 */
	@Override
	protected void onResume() {
			super.onResume();
			
			// The loading view is shown again only while progress is below 100; it is hidden when
			// a progress callback reaches 100.
			if(webView.getProgress()<100){
				webLoading.setVisibility(View.VISIBLE);
			}
			
	}
	
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
			// The context is cleared and loading is stopped before the WebView is destroyed and
			// the Activity's own teardown runs.
			WebKit.getInstance().context=null;
			webView.stopLoading();
			webView.destroy();
			super.onDestroy();
	}
	
	
	/**
	 * 后台加载数据
	 * 
	 */
	protected class LoadAsyncTask extends AsyncTask<Object, Void, Object> {

			/**
			 * flag and contentId are kept so onPostExecute can rebuild the same runningTasks key.
			 */
			private int flag;
			private String contentId;
	
			public LoadAsyncTask(int flag, String contentId) {
					this.flag = flag;
					this.contentId = contentId;
			}
	
			@Override
			protected Object doInBackground(Object... params) {
					Object result = null;
					try {
							switch (flag) {
							case 0://获取评论、赞、指数指数据集合
									// Flag 0 expects JSON text; a parse or listener exception is
									// logged and leaves result null, which leads to the failure
									// toast.
									String stringData= onToolBarDataSourceHandlerListener.onGetData(WebWindow.this, contentId,WebKit.getInstance().getExtensionProperties());
									result =new JSONObject(stringData);
									break;
							case 1://评论
									// Flags 1 and 2 expect a Boolean; any other flag returns null.
									result = onToolBarDataSourceHandlerListener.onCommentBackground(WebWindow.this, contentId,WebKit.getInstance().getExtensionProperties());
									break;
							case 2://赞、爱心
									result = onToolBarDataSourceHandlerListener.onLoveBackground(WebWindow.this, contentId,WebKit.getInstance().getExtensionProperties());
									break;
							
							}
					} catch (Exception e) {
							Log.error("获取数据失败：", e);
					}
					return result;
			}
	
			@Override
			protected void onPostExecute(Object result) {
					// The running mark is cleared before the result is handled, so it is released
					// even when handling throws.
					String tKey = flag + "_" + contentId;
					if (runningTasks.containsKey(tKey)) {
							runningTasks.put(tKey, false);
					}
					try {
							switch (flag) {
							case 0:
									if (result != null) {
											JSONObject content = (JSONObject) result;											
											buildTools(content);
											
									} else {
											Tips.showToastText(WebWindow.this, "评论数据失败,请检查网络连接是否正常!");
									}
									break;
							case 1:
									if (result != null) {
											// A non-Boolean result throws here and is caught
											// below, showing the generic data-processing toast.
											boolean res = (Boolean) result;
											if (res) {
												onToolBarDataSourceHandlerListener.onCommentPostExecute(WebWindow.this, contentId,WebKit.getInstance().getExtensionProperties());
											} else {
													Tips.showToastText(WebWindow.this, "评论失败,请检查网络连接是否正常!");
											}
									} else {
											Tips.showToastText(WebWindow.this, "评论失败,请检查网络连接是否正常!");
									}
									break;
							case 2:
									if (result != null) {
											boolean res = (Boolean) result;
											if (res) {
												// A successful love reloads the counts so the icon
												// and number refresh, then notifies the listener; a
												// successful comment only notifies.
												startLoadData(0, contentId);
												onToolBarDataSourceHandlerListener.onLovePostExecute(WebWindow.this, contentId,WebKit.getInstance().getExtensionProperties());
											} else {
													Tips.showToastText(WebWindow.this, "点赞失败,请检查网络连接是否正常!");
											}
									} else {
											Tips.showToastText(WebWindow.this, "点赞失败,请检查网络连接是否正常!");
									}
									break;
							
							}
					} catch (Exception e) {
							Log.error("浏览器组件工具栏事件处理失败：", e);
							Tips.showToastText(WebWindow.this, "数据处理失败,请检查网络连接是否正常!");
					}
			}
	}
}
