/*
 * Base fragment that splits page setup across onCreateView, onActivityCreated and onResume,
 * leaving the page-specific parts to abstract hooks. onCreateView calls onInit, registers a
 * receiver for the actions onInit put into broadcastFilter and inflates the layout.
 * onActivityCreated finds the title bar and the two tip containers, then renders content unless
 * authentication is on and no user is logged in. onResume renders a page held back that way once a
 * token appears, and calls onTabResume when this page is the host's checked fragment. The host
 * must be a GeneralActivity, because isSelected and getMainActivity cast to it.
 */
package com.dalvito.app.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.common.UserInfo;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class GeneralFragment extends Fragment {
	
	protected GeneralActivity mainActivity;
	
	private final Logger Log = Logger.getLogger(GeneralFragment.class);
	
	protected TitleLayout titleBar =null;
	
	protected String fragmentTag =null;
	protected UIReceiver uiReceiver = null;
	
	protected  IntentFilter broadcastFilter = null;
	
	/**
	 * Compared with the host's checkedFragmentId in isSelected; both default to 0, so a page whose
	 * id was never set counts as selected.
	 */
	protected int pageId =0;
	/**
	 * -1 means the page has no slot in the main activity; the new-update tip methods then do
	 * nothing.
	 */
	protected int pageIndex =-1;
	
	
	/**
	 * Container for the login tip, from the layout's page_tips_full view; when the layout has none
	 * it stays null and showPageLogin shows nothing.
	 */
	protected ViewGroup pageFullTips = null;
	/**
	 * Container for the loading and no-data tips, from page_tips_normal; unlike the activity, no
	 * fallback container is created when it is missing.
	 */
	protected ViewGroup pageNormalTips = null;
	protected View pageTipLoading =null;
	protected View pageTipNoData =null;
	protected View pageTipLogin =null;
	private ViewGroup.LayoutParams params = null;
	
	private boolean isAuthentication = false;
	private boolean isShowPageLoading = true;
	/**
	 * Set once onContentRender has been called or posted; lets onResume render a page that
	 * onActivityCreated held back, and keeps it from rendering twice.
	 */
	private boolean isContentRendered = false;
	
	protected Handler handler = new Handler();
	
	protected LinearLayout toolTip = null;
	
	
	
	public static interface OnTitleBarBuildCompletedListener {
		public void onCompleted(GeneralFragment fragment);
	}
	
	protected static Boolean isShowTitle =false;
	
	/**
	 * Notified only after content is rendered and only when a title bar was found; set it before
	 * onActivityCreated to hear the first render.
	 */
	private OnTitleBarBuildCompletedListener titleBarListener;
	
	protected abstract int getContentViewId();
	protected abstract void onInit();
	protected abstract void onTitleRender();
	protected abstract void onContentRender();
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try
		{
			// Seeded from BaseApplication each time a view is created, overwriting earlier
			// setAuthentication calls; call setAuthentication in onInit to change it for this
			// page.
			isAuthentication = BaseApplication.getInstance().isAuthentication();
			
			broadcastFilter = new IntentFilter();
			onInit();
			// The filter contains only the actions onInit added. A view made again (e.g. on a
			// return from the back stack) drops the receiver of the view before it, so one receiver
			// is registered at a time, and onDestroy unregisters the last one.
			if(uiReceiver!=null)
				this.getActivity().unregisterReceiver(uiReceiver);
			uiReceiver = new UIReceiver();
			this.getActivity().registerReceiver(uiReceiver, broadcastFilter);
			// Inflated with a null root, so the root element's layout_ attributes are dropped; if
			// anything above throws, the method returns a null view.
			view = LayoutInflater.from(this.getActivity()).inflate(getContentViewId(),null);
		}
		catch(Exception ex){
			Log.error("初始化视图失败：",ex);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try
		{
			super.onActivityCreated(savedInstanceState);
			
			// The title bar is searched inside this fragment's own view, not the activity's.
			if(titleBar ==null)
			{
				int titleId = ResourceManager.getId(getContext(), "common_control_title");
				titleBar = (TitleLayout)findViewById(titleId);
				if(titleBar!=null){
					titleBar.init();
					onTitleRender();
				}
			}
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			if(pageFullTips ==null)
			{
				int pageTipFullId = ResourceManager.getId(getContext(), "page_tips_full");
				// If getView() is null here because onCreateView failed, this throws, the outer
				// catch logs it and rendering is skipped.
				pageFullTips = (ViewGroup) getView().findViewById(pageTipFullId);
			}
			if(pageNormalTips ==null)
			{
				int pageTipNormalId = ResourceManager.getId(getContext(), "page_tips_normal");
				pageNormalTips = (ViewGroup) getView().findViewById(pageTipNormalId);
			}
			
			// With authentication on and no token, content is not rendered and the title listener
			// is not notified until onResume finds the user logged in. Only the login tip is shown.
			isContentRendered = !isAuthentication || checkLoginStatus();
			if(isContentRendered)
			{
				if(isShowPageLoading)
				{
					showPageLoading();
					// Only posts onContentRender to handler, so rendering happens later on the
					// handler's thread; isContentRendered is already true, so onResume does not
					// render a second time.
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
					onContentRender();
				}
				
				// With the loading view on, the render was only posted, so the listener can be
				// notified before onContentRender has actually run.
				if(titleBar!=null&&titleBarListener!=null)
					titleBarListener.onCompleted(this);
			}
		}
		catch(Exception ex){
			Log.error("加载视图失败",ex);
		}
	}
	
	protected void showNewUpateTip(){
		// Calls showHasNewTip on BaseApplication's main activity with this page's index; skipped
		// while pageIndex is unset (-1).
		if(pageIndex!=-1)
		{
			BaseApplication.getInstance().getMainActivity().showHasNewTip(pageIndex, true);
		}
	}
	
	
	protected void hideNewUpateTip(){
		if(pageIndex!=-1)
		{
			BaseApplication.getInstance().getMainActivity().showHasNewTip(pageIndex, false);
		}
	}
	
	public boolean isAuthentication() {
		return isAuthentication;
	}
	public void setAuthentication(boolean isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
	/**
	 * 是否打开读取时显示加载图标
	 * @return
	 */
	public boolean isShowPageLoading() {
		return isShowPageLoading;
	}
	/**
	 * 是否打开读取时显示加载图标，请设置在onInit()中
	 */
	public void setShowPageLoading(boolean isShowPageLoading) {
		// Read in onActivityCreated, which runs after onInit, so setting it in onInit is in time.
		this.isShowPageLoading = isShowPageLoading;
	}
	
	public TitleLayout getTitleBar() {
		return titleBar;
	}
	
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
	protected void onBroadcastReceiver(Context context, Intent intent) {
	}
	
	protected View findViewById(View view,int id)
	{
		// A non-null view is returned unchanged and id is ignored; only a null view falls back to
		// a lookup in this fragment's view.
		return view==null?this.findViewById(id):view;
	}
	
	protected View findViewById(int id)
	{
		// Requires a view: throws when called before onCreateView returns one or after
		// onDestroyView.
		return getView().findViewById(id);
	}
	
	/**
	 * 找父页面上的ID
	 * @param id
	 * @return
	 */
	protected View findParentViewById(int id){
		// Searches the whole host activity, through GeneralActivity's cached findViewById when the
		// host is one.
		return getActivity().findViewById(id);
	}
	
	protected Context getContext(){
		return this.getActivity();
	}
	
	protected int getHeight(){
		return Window.getHeight(getContext());
	}
	protected int getWidth(){
		return Window.getWidth(getContext());
	}
	
	
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	/**
	 * 当前页面对象在MainActivity中的list index
	 * @return
	 */
	public int getPageIndex() {
		return pageIndex;
	}
	/**
	 * 当前页面对象在MainActivity中的list index
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void wirelessSetting() { 
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
		startActivity(intent); 
	}
	
	protected void hideToolTip(){
		setToolTipStatus(false);
	}
	protected void showToolTip(){
		setToolTipStatus(true);
	}
	private void setToolTipStatus(Boolean isShow){
		
		// The tooltip is looked up once in this fragment's view and kept until onDestroyView
		// clears it.
		if(toolTip==null){
			int toolTipId = ResourceManager.getId(getContext(), "page_tool_tip");
			toolTip = (LinearLayout)getView().findViewById(toolTipId);
		}
		
		if(toolTip!=null)
			toolTip.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 检查授权
	 * @return
	 */
	protected boolean checkLoginStatus(){
		// Without a token, shows the login tip and returns false; with one, hides it and returns
		// true. Both onActivityCreated and onResume call it, so the tip follows login state on
		// every resume.
		boolean result = true;
		if(!isLogin()){
			showPageLogin();
			result = false;
		}else{
			hiddenPageLogin();
		}
		return result;
	}
	/**
	 * 检测是否已经登录
	 */
	protected boolean isLogin(){
		return !TextUtils.isEmpty(UserInfo.getTokenId());
	}
	/**
	 * 显示页面加载提示
	 */
	protected void showPageLoading(){
		if(pageNormalTips!=null){
			// Inflated and added once per view; later calls only make it visible again.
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
	 * 显示无数据提示
	 */
	protected void showPageNoData(){
		if(pageNormalTips!=null){
			if(pageTipNoData ==null){
				int layoutId = ResourceManager.getLayoutId(getContext(), "lib_page_no_data");
				pageTipNoData =Window.getView(getContext(), layoutId);
				pageNormalTips.addView(pageTipNoData, params);
			}else{
				pageTipNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 隐藏无数据提示
	 */
	protected void hiddenPageNoData(){
		if(pageTipNoData!=null){
			pageTipNoData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示授权页面
	 */
	protected void showPageLogin(){
		if(pageFullTips!=null){
			// The login tip and its button listener are created once per view; later calls only
			// show the tip again.
			if(pageTipLogin ==null){
				int layoutId = ResourceManager.getLayoutId(getContext(), "lib_page_login");
				pageTipLogin =Window.getView(getContext(), layoutId);
				pageFullTips.addView(pageTipLogin, params);
				
				int btnLoginId =ResourceManager.getId(getContext(), "btn_goto_login");
				Button btn_goto_login = (Button)pageTipLogin.findViewById(btnLoginId);
				if(btn_goto_login!=null){
					btn_goto_login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Redirects to the login page whose class name BaseApplication
							// supplies; nothing happens when it supplies null.
							String login = BaseApplication.getInstance().getLoginClassName();
							if(login!=null){
								Window.redirectPage(getContext(), login);
							}
						}
					});
				}
			}else{
				pageTipLogin.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 隐藏授权页面
	 */
	protected void hiddenPageLogin(){
		if(pageTipLogin!=null){
			pageTipLogin.setVisibility(View.GONE);
		}
	}
	
	private LinearLayout progress = null;
	protected void showLoading(){
		
		if(progress==null){
			int progressId = ResourceManager.getId(getContext(),"common_control_progress");
			// Looked up in the fragment's view and kept until onDestroyView clears it.
			progress =(LinearLayout)getView().findViewById(progressId);
		}
		
		if(progress!=null)
			progress.setVisibility(View.VISIBLE);
	}
	protected void hideLoading(){
		if(progress==null){
			int progressId = ResourceManager.getId(getContext(),"common_control_progress");
			progress =(LinearLayout)getView().findViewById(progressId);
		}
		if(progress!=null)
			progress.setVisibility(View.INVISIBLE);
	}
	
	protected int getWindowWidth()
	{
		return this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}
	protected int getWindowHeight()
	{
		return this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
	}
	
	protected boolean isSelected(){
		// Casts the host, so the fragment must sit in a GeneralActivity.
		return getMainActivity().checkedFragmentId==this.pageId;
	}
	
	/**
	 * 获取MainActivity对象
	 * @return
	 */
	protected GeneralActivity getMainActivity(){
		return (GeneralActivity)this.getActivity();
	}
	
	public String getFragmentTag() {
		return fragmentTag;
	}
	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}
	
	/**
	 * The title bar, tip containers and tips belong to the view; a view made again looks them up
	 * anew in onActivityCreated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		titleBar = null;
		pageFullTips = pageNormalTips = null;
		pageTipLoading = pageTipNoData = pageTipLogin = null;
		toolTip = null;
		progress = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// uiReceiver stays null only if onCreateView failed before registering it.
		if(uiReceiver!=null)
			this.getActivity().unregisterReceiver(uiReceiver);
	}
	
	public void onClick(View v) {};
	@Override
	public void onResume() {
		super.onResume();
		
		// Same gate as content rendering, so onTabResume runs only for the selected, authorised
		// page; a page first shown to a user not logged in renders once the user is.
		if(!isAuthentication || checkLoginStatus())
		{
			// Renders synchronously here, without the loading view, when onActivityCreated held
			// the page back for login.
			if(!isContentRendered){
				isContentRendered = true;
				onContentRender();
				if(titleBar!=null&&titleBarListener!=null)
					titleBarListener.onCompleted(this);
			}
			if(isSelected()){
				onTabResume();
			}
		}
	}
	
	/**
	 * Hook for work each time the selected page returns to the foreground.
	 */
	protected void onTabResume(){
		
	}
	
	protected Boolean hasArguments(String name){
		Bundle bundle = this.getArguments();
		// getArguments() is null for a fragment created without arguments, so these helpers need
		// setArguments to have been called.
		return bundle.containsKey(name);
	}
	
	/**
	 * Overloads the framework's getArguments(); absent keys give null, and the boolean and int
	 * variants give false and 0.
	 */
	protected String getArguments(String name){
		Bundle bundle = this.getArguments();
		String value = null;
		if(bundle.containsKey(name))
			value = bundle.getString(name);
		return value;
	}
	protected boolean getBooleanArguments(String name){
		Bundle bundle = this.getArguments();
		boolean value = false;
		if(bundle.containsKey(name))
			value = bundle.getBoolean(name);
		return value;
	}
	protected int getIntegerArguments(String name){
		Bundle bundle = this.getArguments();
		int value = 0;
		if(bundle.containsKey(name))
			value = bundle.getInt(name);
		return value;
	}
	protected List<String> getStringArrayArguments(String name){
		Bundle bundle = this.getArguments();
		List<String> values = null;
		if(bundle.containsKey(name))
			values = bundle.getStringArrayList(name);
		return values;
	}
	
	/**
	 * Same name as the activity helper, but reads fragment arguments rather than intent extras.
	 */
	protected Object getObjectParameters(String name)
	{
		Bundle bundle = this.getArguments();
		Object value = null;
		if(bundle.containsKey(name))
			value = bundle.get(name);
		return value;
	}
	
	public void setOnTitleBarBuildCompletedListener(OnTitleBarBuildCompletedListener listener){
		this.titleBarListener = listener;
	}
}
