/*
 * Base activity that runs a fixed setup sequence in onCreate and leaves the page-specific steps to
 * subclasses through abstract hooks. onCreate registers the activity with BaseApplication, calls
 * initFragments and then onInit, and registers a broadcast receiver for the actions onInit put
 * into broadcastFilter. It then sets the layout, builds the left sliding menu, finds the title
 * bar, prepares a container for the loading tip, renders the content and finally shows the first
 * fragment. Views found by id or inflated by layout id are cached in pageViews, and onDestroy
 * undoes the BaseApplication registration and the receiver.
 */
package com.dalvito.app.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.common.UserInfo;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class GeneralActivity extends SlidingFragmentActivity {

	protected final Logger Log = Logger.getLogger(GeneralActivity.class);
	
	/**
	 * Created and registered in onCreate right after onInit; it stays null if onCreate throws
	 * before that point, which onDestroy checks.
	 */
	private UIReceiver uiReceiver = null;
	/**
	 * Subclasses add their broadcast actions to this filter inside onInit; it is registered right
	 * after onInit returns, so actions added later are never received.
	 */
	protected IntentFilter broadcastFilter = null;
	
	protected TitleLayout titleBar =null;
	
	/**
	 * Seeded from BaseApplication in onCreate, so a value set through setAuthentication before
	 * super.onCreate is overwritten; set it from onInit or later.
	 */
	private boolean isAuthentication = false;
	/**
	 * Read once in onCreate after onInit, so setting it in onInit or earlier is in time to skip
	 * the loading view.
	 */
	private boolean isShowPageLoading = true;
	
	/**
	 * Container for the loading tip, taken from the layout's page_tips_normal view or, when the
	 * layout has none, created in onCreate.
	 */
	protected ViewGroup pageNormalTips = null;
	protected View pageTipLoading =null;
	/**
	 * Full-size layout params shared by the tip views added to pageNormalTips; assigned in
	 * onCreate before showPageLoading first uses them.
	 */
	private ViewGroup.LayoutParams params = null;
	private HashMap<String, Object> extensionProperties = null;
	public ViewGroup menuView = null;
	public SlidingMenu mSlidingMenu;
	//是否显示左侧悬浮菜单
	private boolean isShowSlidingMenu = false;
	
	/**
	 * Bound to the thread that constructs the activity, normally the main thread; onCreate posts
	 * onContentRender through it.
	 */
	protected Handler handler = new Handler();
	
	/**
	 * Activity下的 Fragment,通常是一个模块的片段</br>
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * 当前选择显示的 Fragment Id ,仅作用于Activity中包含多个Fragment的情况
	 */
	protected int checkedFragmentId = 0;
	
	/**
	 * 存储页面的元素 <id,View>
	 */
	protected Map<Integer,View> pageViews = new HashMap<Integer,View>();
	
	protected LinearLayout toolTip = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception in the steps below is logged and swallowed, so the activity stays open
		// with whatever setup had finished.
		try
		{
			isAuthentication = BaseApplication.getInstance().isAuthentication();
			
			// Paired with popActivity in onDestroy.
			BaseApplication.getInstance().pushActivity(this);
			broadcastFilter = new IntentFilter();
			
			// Runs before onInit; the fragments list it fills is read only at the very end, by
			// bindFragment.
			initFragments();
			
			onInit();
			uiReceiver = new UIReceiver();
			registerReceiver(uiReceiver, broadcastFilter);
			setContentView(getContentViewId());
			
			// Runs after onInit, so a setShowSlidingMenu call made there decides whether sliding
			// is enabled.
			initSlidingMenu();
			
			//默认收起键盘
			setSoftKeyboardStatus();
			
			if(titleBar ==null)
			{
				try
				{
					// A failure finding or initialising the title bar is printed and skipped,
					// leaving titleBar null; onTitleRender runs only when the bar exists.
					int titleId = ResourceManager.getId(getContext(), "common_control_title");
					titleBar = (TitleLayout)findViewById(titleId);
					if(titleBar!=null)
					{
						titleBar.init();
						onTitleRender();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			
			
			/**
			 * 读取正常提示布局.
			 */
			if(pageNormalTips ==null)
			{
				int pageTipNormalId = ResourceManager.getId(getContext(), "page_tips_normal") ;
				
				pageNormalTips = (ViewGroup) findViewById(pageTipNormalId);
				
				// Fallback when the layout lacks page_tips_normal: a RelativeLayout is given that
				// id, with a rule placing it below the title id, and is added straight to the
				// window's decor view, so showPageLoading has a container to add to.
				if(pageNormalTips==null){
					int titleId = ResourceManager.getId(getContext(), "common_control_title");
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
					rlp.addRule(RelativeLayout.BELOW, titleId);
					pageNormalTips = new RelativeLayout(getContext());
					
					pageNormalTips.setId(pageTipNormalId);
					ViewGroup content = (ViewGroup)getWindow().getDecorView();
					content.addView(pageNormalTips,rlp);
				}
			}
			
			if(isShowPageLoading)
			{
				// Needs pageNormalTips and params, both set above. Nothing here hides the loading
				// view again; a subclass calls hiddenPageLoading when its content is ready.
				showPageLoading();
				// The thread only posts onContentRender to handler, so the render runs on the
				// handler's thread after onCreate returns, and therefore after bindFragment below
				// has committed.
				Thread thread = new Thread(){
					public void run()
					{
						try{
							handler.post(new Runnable() {
								@Override
								public void run() {
									onContentRender();
								}
							});
							
						}catch(Exception ex){
							Log.error("加载视图失败:",ex);
						}
					}
				};
				thread.start();
			}
			else
			{
				// Without the loading view the content renders synchronously, before bindFragment.
				onContentRender();
				
			}
			//绑定fragment
			bindFragment();
			
		}catch(Exception ex){
			Log.error("页面初始化异常:",ex);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@SuppressWarnings("deprecation")
	protected void initSlidingMenu()
	{
		//无布局时初始化默认布局
		menuView = getSlidingMenuView();
		if(menuView==null){
			int layoutId = ResourceManager.getLayoutId(getContext(), "control_slidingmenu_container");
			int menuId =ResourceManager.getId(getContext(), "main_menu_left");
			View layout =Window.getView(getApplicationContext(), layoutId);
			menuView = (ViewGroup)layout.findViewById(menuId);
		}
		
		// configure the SlidingMenu
		setBehindContentView(menuView);
		mSlidingMenu = getSlidingMenu();
		// Menu opens from the left, drags are caught only at the screen margin, and the menu
		// scrolls at a third of the content's speed.
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowWidth(20);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(.333f);
		
		// The menu view is always attached; this flag only turns dragging on or off.
		mSlidingMenu.setSlidingEnabled(isShowSlidingMenu);
	}
	
	/**
	 * 是否需要验证登录授权
	 * @return
	 */
	public boolean isAuthentication() {
		return isAuthentication;
	}
	
	/**
	 * 标题布局
	 * @return
	 */
	public TitleLayout getTitleBar() {
		return titleBar;
	}
	
	/**
	 * 是否打开读取时显示加载图标，请设置在onCreate前
	 * @return
	 */
	public boolean isShowPageLoading() {
		return isShowPageLoading;
	}
	
	/**
	 * 是否打开读取时显示加载图标
	 * @param isShowPageLoading
	 */
	public void setShowPageLoading(boolean isShowPageLoading) {
		this.isShowPageLoading = isShowPageLoading;
	}

	/**
	 * 设置是否需要验证登录，放在onCreate中
	 * @param isAuthentication
	 */
	public void setAuthentication(boolean isAuthentication) {
		this.isAuthentication = isAuthentication;
		
		// false registers this activity through putNoAuthentication; true removes it only if
		// isNoAuthentication reports it as registered.
		if(!isAuthentication)
			BaseApplication.getInstance().putNoAuthentication(this);
		else
		{
			if(BaseApplication.getInstance().isNoAuthentication(this))
				BaseApplication.getInstance().removeNoAuthentication(this);
		}
	}
	
	@Override
	public View findViewById(int id) {
		// Routes every plain id lookup, including the ones made in this class, through the
		// pageViews cache.
		return this.findViewById(null, id);
	}
	
	/**
	 * 查找元素并缓存到pageViews，parentView为空时在当前页面中查找
	 * @param parentView
	 * @param id
	 * @return
	 */
	public View findViewById(View parentView,int id){
		View view = null;
		// The cache key is the id alone, not the parent: after findViewById(rowA, 5) returns
		// rowA's child, findViewById(rowB, 5) returns that same view. Misses are not cached, so a
		// view added later is still found.
		if(pageViews.containsKey(id)){
			view = pageViews.get(id);
		}else{
			if(parentView == null)
				view = super.findViewById(id);
			else
				view = parentView.findViewById(id);
			
			if(view != null)
				pageViews.put(id, view);
		}
		
		return view;
	}
	
	/**
	 * 通过布局Id获取布局
	 * @param id LayoutId
	 * @return
	 */
	public View findViewByLayoutId(int id){
		// Shares pageViews with findViewById, so the first call inflates the layout through
		// Window.getView and later calls return that same instance instead of a fresh one.
		View view = null;
		if(pageViews.containsKey(id))			
			view = pageViews.get(id);
		else
		{
			view =Window.getView(getContext(), id);		
			if(view != null)
				pageViews.put(id, view);
			else
				view = null;
		}
		return view;
	}	
	
	/**
	 * 返回需要显示出来的左侧悬浮菜单布局
	 * @return
	 */
	protected ViewGroup getSlidingMenuView(){
		// Default null makes initSlidingMenu inflate the built-in menu layout.
		return null;
	}
	/**
	 * 是否显示左侧悬浮菜单
	 * @return
	 */
	public boolean isShowSlidingMenu() {
		return isShowSlidingMenu;
	}
	/**
	 * 设置是否显示左侧悬浮菜单
	 */
	public void setShowSlidingMenu(boolean isShowSlidingMenu) {
		// Takes effect only when called before initSlidingMenu, i.e. in onInit or earlier; later
		// calls change the flag but not mSlidingMenu.
		this.isShowSlidingMenu = isShowSlidingMenu;
	}
	
	
	/**
	 * Hook called first in onCreate; override to fill fragments.
	 */
	protected void initFragments()
	{
		
	}
	protected void bindFragment()
	{
		int tabContentId = ResourceManager.getId(getApplicationContext(), "tab_content");
		
		// Does nothing for an empty list or when tab_content resolves to 0.
		if(this.fragments!=null && this.fragments.size()!=0&&tabContentId!=0){
			
			///加入第一个Fragment 作为打开内容
			// Replace, not add: a recreated activity's fragment manager has already restored a copy
			// into the container.
			FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
			// Only the first fragment is shown; checkedFragmentId is not consulted here.
			Fragment fragment = fragments.get(0);
			if(fragment!=null)
			{
				ft.replace(tabContentId,fragment);
				ft.commit();
			}
		}
	}

	/**
	 * 默认收起键盘
	 */
	protected void setSoftKeyboardStatus(){
		// Hides the soft keyboard on entry; override to keep it open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * 设定视图内容布局
	 * @return
	 */
	protected abstract int getContentViewId();
	/**
	 * 初始化UI
	 */
	protected abstract void onInit();
	/**
	 * 初始化标题栏UI
	 */
	protected abstract void onTitleRender();
	/**
	 * 初始化内容栏
	 */
	protected abstract void onContentRender();
	
	protected boolean isLogin(){
		// Logged in means UserInfo holds a non-empty token id; null and empty both count as logged
		// out.
		return !TextUtils.isEmpty(UserInfo.getTokenId());
	}
	
	/**
	 * 显示页面加载提示
	 */
	protected void showPageLoading(){
		if(pageNormalTips!=null){
			// The loading view is inflated and added once; later calls only make it visible again,
			// so it is never added twice.
			if(pageTipLoading ==null){
				int layoutId = ResourceManager.getLayoutId(getContext(), "lib_page_loading");
				pageTipLoading =Window.getView(getContext(), layoutId);
				pageNormalTips.addView(pageTipLoading, params);
			}else{
				pageTipLoading.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 隐藏页面加载提示
	 */
	protected void hiddenPageLoading(){
		if(pageTipLoading!=null){
			pageTipLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inner class, so each broadcast it receives reaches this activity's onBroadcastReceiver.
	 */
	public class UIReceiver extends BroadcastReceiver {
		
		/**
		 * 接收到广播消息
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceiver(context, intent);
		}
	}
	/**
	 * 接收广播消息处理方法
	 */
	protected void onBroadcastReceiver(Context context, Intent intent) {}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so the parameter getters below read the extras of the newest
		// intent rather than the launching one.
		setIntent(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is released here. uiReceiver stays null only if
		// onCreate failed before registering it.
		BaseApplication.getInstance().popActivity(this);
		if(uiReceiver!=null)
			unregisterReceiver(uiReceiver);
		super.onDestroy();
	}
	
	protected Boolean hasParameters(String name){
		Intent intent =getIntent();
		return intent.hasExtra(name);
	}
	
	/**
	 * An absent key gives null; the boolean and int variants fall back to false and 0, so a stored
	 * false or 0 looks the same as a missing extra.
	 */
	protected String getParameters(String name){
		Intent intent =getIntent();
		String value = null;
		if(intent.hasExtra(name))
			value = intent.getStringExtra(name);
		return value;
	}
	protected boolean getBooleanParameters(String name){
		Intent intent =getIntent();
		boolean value = false;
		if(intent.hasExtra(name))
			value = intent.getBooleanExtra(name, false);
		return value;
	}
	protected int getIntegerParameters(String name){
		Intent intent =getIntent();
		int value = 0;
		if(intent.hasExtra(name))
			value = intent.getIntExtra(name, 0);
		return value;
	}
	protected List<String> getStringArrayParameters(String name){
		Intent intent =getIntent();
		List<String> values = null;
		if(intent.hasExtra(name))
			values = intent.getStringArrayListExtra(name);
		return values;
	}
	
	protected Object getObjectParameters(String name)
	{
		Intent intent =getIntent();
		Object value = null;
		if(intent.hasExtra(name))
			value = intent.getExtras().get(name);
		return value;
	}
	
	protected void hideToolTip(){
		setToolTipStatus(false);
	}
	protected void showToolTip(){
		setToolTipStatus(true);
	}
	private void setToolTipStatus(Boolean isShow){
		
		// The tooltip is looked up once and kept; a null result is retried on the next call.
		if(toolTip==null){
			int toolTipId = ResourceManager.getId(getContext(), "page_tool_tip");
			toolTip = (LinearLayout)findViewById(toolTipId);
		}
		
		if(toolTip!=null)
			toolTip.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	
	public void wirelessSetting() { 
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
		startActivity(intent); 
	}
	
	protected void showToolTip(Boolean isShow){
		int toolTipId = ResourceManager.getId(getContext(), "page_tool_tip");
		// Looks the tooltip up on every call without storing it in toolTip, though pageViews still
		// caches a view once found.
		LinearLayout toolTip = (LinearLayout)findViewById(toolTipId);
		if(toolTip!=null)
			toolTip.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	public void onClick(View v) {}
	
	public void onBackClick(View v){
		// Finishes the activity; onDestroy then pops it from BaseApplication.
		this.finish();
	}
	
	protected int getHeight(){
		return getWindowManager().getDefaultDisplay().getHeight();
	}
	
	protected int getWidth(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	protected Context getContext(){
		return this;
	}
	
	public int getCheckedFragmentId() {
		return checkedFragmentId;
	}
	public void setCheckedFragmentId(int checkedFragmentId) {
		this.checkedFragmentId = checkedFragmentId;
	}
	
	public HashMap<String, Object> getExtensionProperties() {
		return extensionProperties;
	}
	
	/**
	 * The map is created on the first put, so getExtensionProperties returns null until then.
	 */
	public void putExtensionProperties(String key,Object obj) {
		
		if(extensionProperties== null)
			extensionProperties = new HashMap<String,Object>();
		
		extensionProperties.put(key, obj);
	}
	
	/**
	 * A missing map, a missing key and a key stored with null all give null.
	 */
	public Object getExtensionPropertiesValue(String key) {
		Object obj =null;
		if(extensionProperties!=null){
			if(extensionProperties.containsKey(key))
				obj = extensionProperties.get(key);
		}
		return obj;
	}
	
	public void removeExtensionPropertiesValue(String key){
		if(extensionProperties!=null){
			if(extensionProperties.containsKey(key))
				extensionProperties.remove(key);
		}
	}
	
}
