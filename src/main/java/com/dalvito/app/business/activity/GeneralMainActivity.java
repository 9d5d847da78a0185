/*
 * Base activity for a tabbed main screen that switches fragments with a RadioGroup. onInit sets
 * the index page id as both the current and the previous selection and registers broadcast
 * actions. onContentRender hides the popup composer and replays each registered non-connectivity
 * action through customUpdateTipHanlder, the same hook that live broadcasts reach. bindFragment
 * needs the inherited fragments list filled and checkedIndex in range. It builds
 * FragmentTabAdapter, which shows the chosen fragment and hides the others, after a
 * before-listener records the ids and index and may veto the switch. Clicks and activity results
 * go to the fragment at checkedIndex.
 */
package com.dalvito.app.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.plugin.controls.tips.pop.ComposerLayout;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class GeneralMainActivity extends GeneralActivity{

	protected abstract int getTabRadioGroupId()  ;
	
	protected abstract int getTabContainerId();
	
	protected abstract int getTabNewUpdateTipId();
	
	protected abstract int getIndexFragmentId();
	
	protected abstract void initFragments();

	protected abstract void initBroadcastFilter( IntentFilter filter);
	
	public static final String CHANGE_TAB_ID = "chage_tab_id";
	public static final String CHANGE_TAB_INDEX = "chage_tab_index";
	
	private final Logger Log = Logger.getLogger(GeneralMainActivity.class);
	
	/**
	 * Time of the last back-key press in milliseconds; it starts at 0, so the first press only
	 * shows the toast.
	 */
	private long currentTime;
	
	
	protected FragmentTabAdapter tabAdapter;
	
	
	protected RadioGroup rgs;
	
	/**
	 * Updated by the before-listener in bindFragment with the id that was checked before the
	 * latest tab change.
	 */
	private int preCheckedFragmentId = 0;// 上次选择时的RatioButton的id
	/**
	 * Index into fragments of the selected tab, read by onClick, onActivityResult, bindFragment
	 * and the adapter constructor, so setting it before bindFragment chooses the first tab shown.
	 */
	private int checkedIndex=0;
	
	protected void onInit() {
		 
		// Both ids start at the index page so getPreCheckedFragmentId has a valid value before any
		// tab change.
		preCheckedFragmentId = getIndexFragmentId();
		checkedFragmentId = getIndexFragmentId();
		
		// Added before the subclass hook so subclasses can append actions; onContentRender later
		// replays every action except connectivity.
		broadcastFilter.addAction("action_update_app");
		this.broadcastFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		initBroadcastFilter(this.broadcastFilter);
		
		BaseApplication.getInstance().setMainActivity(this);
	}

	public ComposerLayout pop = null;
	protected PopupWindow mModePopupWindow = null;
	
	protected void onTitleRender() {
		
	}

	@Override
	protected void onContentRender() {
		
    	// The view id is looked up by resource name at runtime, and the view found is cast to
    	// ComposerLayout.
    	int resId = ResourceManager.getId(getApplicationContext(), "test");
    	
    	pop = (ComposerLayout) this.findViewById(resId);
    	initPops( pop);
        
    	 
		// Example: with action_update_app and CONNECTIVITY_ACTION registered, one synthetic Intent
		// carrying action_update_app is passed to customUpdateTipHanlder, so tips are set without
		// waiting for a broadcast.
		int count = broadcastFilter.countActions();
		for(int idx=0; idx<count; idx++)
		{
			String act = broadcastFilter.getAction(idx);
			if(!act.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
			{
				Intent in = new Intent();
				in.setAction(act);
				this.customUpdateTipHanlder(in);
			}
		}
		
	}

	protected void onBroadcastReceiver(Context context, Intent intent) {
		customUpdateTipHanlder( intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	 
	}

	/**
	 * 获取fragment的该方法被调用时fragment 对应的onActivityResult方法也会被调用执行
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 
		super.onActivityResult(requestCode, resultCode, data);
		 
		try {
			// An out-of-range index or a non-GeneralFragment entry throws here, and the result is
			// then not forwarded.
			GeneralFragment fragment = (GeneralFragment)fragments.get(this.checkedIndex);
			if(fragment != null)
			{ 
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) { 
		}
	 
	}

	
	protected void initPops(ComposerLayout pop)
	{
		pop.setVisibility(View.GONE);
	}
	
	/**
	 * Default does nothing; subclasses read the intent's action to show or hide update tips.
	 */
	protected void customUpdateTipHanlder(Intent in)
	{}
	
	/**
	 * The before-listener returns this value; false makes the adapter stop without committing,
	 * after the selection fields have already been updated.
	 */
	protected boolean customTabEventHanlder()
	{
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// Example: presses at 10000 ms and 11500 ms differ by 1500, under 2000, so the app
			// closes; a press at 14000 ms after 11500 only shows the toast.
			if(System.currentTimeMillis() - currentTime < 2000) {//计算两次按返回键的时间差 
	        	BaseApplication.getInstance().closeAll();
			} else {
				Tips.showToastText(this, "再按一次后退键退出应用程序");
			}
			currentTime = System.currentTimeMillis();
			 
			// The back key is consumed; any other key returns false.
			result = true;
		}
		return result;
	}

 
	@Override
	public void onClick(View arg0) { 
		GeneralFragment fragment = (GeneralFragment)fragments.get(this.checkedIndex);
		if(fragment!= null)
			fragment.onClick(arg0);		
	}

	 
	 
	protected void bindFragment( )
	{
		int rdId = getTabRadioGroupId();
		rgs = (RadioGroup) this.findViewById(rdId);
		GeneralFragment fragment = (GeneralFragment)fragments.get(this.checkedIndex);
		// Checked before the adapter exists, so no listener fires here; the adapter constructor
		// adds the first fragment itself. The page id must be the id of a RadioButton in this
		// group.
		rgs.check(fragment.getPageId());
		
		int tabContentId = getTabContainerId();
		tabAdapter = new FragmentTabAdapter(this, fragments, tabContentId, rgs);
		
		tabAdapter.setOnTabCheckedBeforeChangedListener(
	    		 tabAdapter.new OnTabCheckedBeforeChangedListener(){
	    			@Override
					public boolean onCheckedChanged(RadioGroup radioGroup, int checkedId,
							int index) {
						// Shifts the current id into the previous one before storing the new id
						// and index.
						preCheckedFragmentId = checkedFragmentId ;
						checkedFragmentId = checkedId;
						checkedIndex = index;
						return customTabEventHanlder( );
					}
	    		}
	    	);
	}
	
	/**
	 * Falls back to the index page id when the index is out of range.
	 */
	protected int getFragmentId(int index)
	{
		GeneralFragment gFragment = getFragment(index);
		if(gFragment != null)
		{
			return gFragment.getPageId();
		}
		return getIndexFragmentId();
	}
	
	protected GeneralFragment getFragment(int index)
	{
		// Example: with 3 fragments, indexes 0 to 2 return a fragment and 3 or -1 return null.
		if(index>=0 && index <= fragments.size()-1)
		{
			return (GeneralFragment) fragments.get(index);
		}
		else
		{
			return null;
		}
		
	}
	
	protected void showTabForIndex(int idx)
	{
		// There is no bounds check here; an out-of-range idx throws from List.get.
		Fragment fragment = fragments.get(idx);
		if(fragment != null)
		{
			GeneralFragment generalFragment = (GeneralFragment)fragment;
			showTabForId(generalFragment.getPageId());
		}
	}
	
	protected void showTabForId(int id)
	{
		RadioButton button = (RadioButton)this.findViewById(id);
		// Checking the button fires the RadioGroup listener, so the adapter performs the switch.
		button.setChecked(true);
	}
	
	protected void popDismiss()
	{
		// mModePopupWindow starts null and must be assigned before this is called.
		mModePopupWindow.dismiss();
	}
	
	protected void showHasNewTip(int idx, boolean isShow) {
		ViewGroup viewTips  = (ViewGroup) this.findViewById(getTabNewUpdateTipId());
		
		// idx is the child position in the tip container; a missing child is ignored. INVISIBLE
		// keeps the tip's layout space.
		View view = viewTips .getChildAt(idx);
		if (view != null) {
			if (isShow)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void isShowTools(boolean isShow) {
		if (isShow)
			rgs.setVisibility(View.VISIBLE);
		else
			rgs.setVisibility(View.GONE);
	} 
	
	/**
	 * 
	 * 描述：根据RadioGroup的选择切换显示的fragment
	 * 
	 */
	class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
		 
		/**
		 * The same list as the activity's, paired by position with the RadioGroup's children.
		 */
		private List<Fragment> fragments;
		private RadioGroup rgs;
		private FragmentActivity fragmentActivity;
		private int fragmentContentId;
		/**
		 * Index last switched to by onCheckedChanged; it starts at 0.
		 */
		private int currentTab;

		private OnTabCheckedBeforeChangedListener beforelistener;
		private OnTabCheckedAfterChangedListener afterlistener;

		
		/**
		 * FragmentTabAdapter构造器
		 * 
		 * @param fragmentActivity
		 * @param fragments
		 *            //将要显示的fragment集合
		 * @param fragmentContentId
		 *            //fragment容器
		 * @param rgs
		 *            //tabcontrol
		 */
		public FragmentTabAdapter(FragmentActivity fragmentActivity,
				List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
			this.fragments = fragments;
			this.rgs = rgs;
			this.fragmentActivity = fragmentActivity;
			this.fragmentContentId = fragmentContentId;

			// 默认显示首页
			rgs.setOnCheckedChangeListener(this);

			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
		 
			// The first fragment comes from the outer activity's checkedIndex.
			Fragment fragment =  fragments.get(GeneralMainActivity.this.checkedIndex);
			if (fragment != null) {
				ft.add(fragmentContentId, fragment);
				ft.commit(); 
			}
		}
  

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			try {

				FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
						.beginTransaction();

				// Child i of the group is paired with fragments entry i, so the buttons must be in
				// list order and the list must have at least as many entries as the group has
				// children.
				for (int i = 0; i < rgs.getChildCount(); i++) {
					Fragment fragment = fragments.get(i);
					if (fragment != null) {
						if (rgs.getChildAt(i).getId() == checkedId) {
							boolean result = true;
							if (beforelistener != null) {
								result = beforelistener.onCheckedChanged(
										radioGroup, checkedId, i);
							}
							if (!result) {
								// Returning skips ft.commit, so the hides already queued for
								// earlier tabs are dropped as well.
								return;
							}
							// onPause is called directly on the fragment at currentTab before
							// currentTab moves.
							getCurrentFragment().onPause();// 暂停当前tab
							currentTab = i;
							// A fragment that was added earlier is shown again; others are added
							// to the container.
							if (fragment.isAdded()) {
								fragment.onResume();// 启动目标tab的onResume()
								ft.show(fragment);
							} else {
								try
								{
									ft.add(fragmentContentId, fragment);
								} catch (Exception ex) { 
									System.out.println("changed fragment exception:" +ex.getMessage());
									fragment.onResume();// 启动目标tab的onResume()
								}
							}

							if (afterlistener != null) {
								afterlistener.onCheckedChanged(radioGroup,
										checkedId, i);
							}
						} else {// 未选中状态
							if (fragment.isAdded()) {
								ft.hide(fragment);
							}

						}
					}
				}

				// A single commit applies the show or add together with all the hides.
				ft.commit();// 提交

			} 
			catch (Exception e)
			{
				Log.error("主TAB切换失败:",e);
			}

		}

		public int getCurrentTab() {
			return currentTab;
		}

		public Fragment getCurrentFragment() {
			return fragments.get(currentTab);
		}
 
		public void setOnTabCheckedBeforeChangedListener(
				OnTabCheckedBeforeChangedListener listener) {
			beforelistener = listener;
		}

		public void setOnTabCheckedAfterChangedListener(
				OnTabCheckedAfterChangedListener listener) {
			afterlistener = listener;
		}

		/**
		 * 切换tab前处理接口
		 * 
		 * 
		 */
		public class OnTabCheckedBeforeChangedListener {
			public boolean onCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {

				return true;
			}
		}

		/**
		 * 切换tab成功处理接口
		 * 
		 */
		public class OnTabCheckedAfterChangedListener {
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId,
					int index) {
			}
		}
 
	}


	public int getPreCheckedFragmentId() {
		return preCheckedFragmentId;
	}

	public void setPreCheckedFragmentId(int preCheckedFragmentId) {
		this.preCheckedFragmentId = preCheckedFragmentId;
	}
	
	public int getCheckedIndex() {
		return checkedIndex;
	}

	/**
	 * Changes which fragment receives clicks and results without switching the visible tab.
	 */
	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	
}
