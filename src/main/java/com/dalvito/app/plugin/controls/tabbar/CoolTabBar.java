/*
 * A strip whose child views act as tabs. Each child's tag holds a drawable name: selecting a tab
 * loads the "pressed" variant of that name as its background, and the previously selected child
 * goes back to the "normal" variant. prvIndex holds the current selection and starts at -1 for
 * none. Click handling is attached only when a listener is set, and only to the children present
 * at that moment, so tabs must be added first. Clicks and both setSelectedFor methods go through
 * changeItemStyle.
 */
package com.dalvito.app.plugin.controls.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;

/**
 * Component name：TAB选择菜单条
 *
 */
public class CoolTabBar extends LinearLayout {
	private static final Logger Log = Logger.getLogger(CoolTabBar.class);
	private Context context;
	/**
	 * Index of the currently selected child, or -1 before any selection; only changeItemStyle
	 * updates it.
	 */
	private Integer prvIndex = -1;
	private ViewGroup myView = this;
	/**
	 * When false, a click still updates the selection index and notifies the listener but leaves
	 * every background unchanged.
	 */
	private boolean isClickChangeStyle = true;//点击后改变样式
	private onTabIndexChangeListener mListener;
	
	public CoolTabBar(Context context) {
		super(context);
		this.context = context;
	}
	
	public CoolTabBar(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	/**
	 * 点击tab后是否改变样式
	 * @param chageable
	 */
	public void setClickChangeStyleable(boolean chageable){
		this.isClickChangeStyle = chageable;
	}
	
	public void setOnTabIndexChangeListener(onTabIndexChangeListener listener){
		this.mListener = listener;
		
		// Binds only the children that exist now; children added later get no click handler.
		this.bindClickEvent();
	}
	
	public void setSelectedForIndex(Integer index){
		this.changeItemStyle(index);
	}
	
	public void setSelectedForId(Integer id){
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			// Matches on each child's view id; if no child matches, the selection is left as it
			// was.
			if(v.getId() == id){
				this.changeItemStyle(v, i, true);
				break;
			}
		}
	}
	
	private void bindClickEvent(){
		try {
			// Only LinearLayout children become clickable, and each handler keeps its child
			// position i, the same position getChildAt uses in changeItemStyle.
			for (int i = 0; i < this.getChildCount(); i++) {
				View v = this.getChildAt(i);
				if(v instanceof LinearLayout){
					v.setClickable(true);
					v.setOnClickListener(new ItemClick(i));
				}
			}
		} catch (Exception e) {
			Log.error("tab事件绑定失败：", e);
		}
	}
	
	private void changeItemStyle(Integer index){
		View v = myView.getChildAt(index);
		this.changeItemStyle(v, index, true);
	}
	
	private void changeItemStyle(View v, Integer index, boolean isChangeStyle){
		if(prvIndex != index){
			if(isChangeStyle){
				if(prvIndex.intValue() != -1){
					View prv = myView.getChildAt(prvIndex);
					// For example, tag "tab_home_pressed" becomes "tab_home_normal"; the child
					// must carry a tag, or toString fails.
					prv.setBackgroundDrawable(ResourceManager.getDrawable(context, prv.getTag().toString().replace("pressed", "normal")));
				}
				v.setBackgroundDrawable(ResourceManager.getDrawable(context, v.getTag().toString().replace("normal", "pressed")));
			}
			// Recorded even when styling is skipped, so the next styled change resets the
			// background of the child at this index.
			prvIndex = index;
		}
	}
	
	private class ItemClick implements View.OnClickListener{
		private Integer index ;
		
		
		public ItemClick(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {			
			try {
				changeItemStyle(v, index, isClickChangeStyle);
				if(mListener != null){
					mListener.onTabIndexChangeChange(index);
				}
			} catch (Exception e) {
				Log.error("tab事件触发失败：", e);
			}
		}
		
	}
	
	public interface onTabIndexChangeListener{
		public void onTabIndexChangeChange(int index);
	}
}
