/*
 * A tree row that slides left to reveal a delete button. The constructor inflates a template with
 * a content area, a holder and a delete view into this horizontal layout. onRequireTouchEvent
 * scrolls the row with horizontal finger movement, kept between zero and the holder's width, and
 * on release snaps it open or shut and tells the OnSlideListener. Pressing delete removes the node
 * named by jsonData's index from the TreeView handler, resets its data source, closes the row,
 * rebinds the tree and reports onDelete.
 */
package com.dalvito.app.plugin.controls.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 树形视图中可滑动的行：向左滑动时露出行右侧的删除按钮，点击删除按钮从树中删除该结点
 */
public class SlideView extends LinearLayout {

	private static final Logger Log = Logger.getLogger(SlideView.class);
	private LinearLayout viewContent;
	private View holder;
	private TreeView handler = null;
	private JSONObject jsonData = null;
	private OnSlideListener onSlideListener;
	private int lastX = 0;
	private int lastY = 0;

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);

		void onDelete(View view, JSONObject jsonData);
	}

	/**
	 * @param templateRes 行模板(含 view_content、holder、delete)，0 时使用 control_treeview_slide_view_merge
	 */
	public SlideView(Context context, int templateRes) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		if (templateRes == 0) {
			templateRes = ResourceManager.getLayoutId(context, "control_treeview_slide_view_merge");
		}
		// Inflating into this makes the template's children the row's own children.
		LayoutInflater.from(context).inflate(templateRes, this);
		viewContent = (LinearLayout) findViewById(ResourceManager.getId(context, "view_content"));
		holder = findViewById(ResourceManager.getId(context, "holder"));
		// A template without a delete view makes this line throw a NullPointerException.
		findViewById(ResourceManager.getId(context, "delete")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
	}

	public void setHandler(TreeView handler) {
		this.handler = handler;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/**
	 * 放入行的内容视图
	 * 
	 * @param width 内容宽度(像素)，0 时与行同宽
	 */
	public void setContentView(View content, int width) {
		// Example: width 300 gives a 300px-wide content; width 0 or below fills the row.
		viewContent.addView(content, new LinearLayout.LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 回到未滑动的状态
	 */
	public void goBack() {
		scrollTo(0, 0);
	}

	/**
	 * 滑动模式下由 TreeView 转来的触摸事件：横向移动时行跟随手指，抬起时滑过删除按钮一半则停在露出按钮处，否则复位
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int holderWidth = holder.getWidth();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - lastX;
				// Moves that are more vertical than horizontal leave the row where it is.
				if (Math.abs(deltaX) > Math.abs(y - lastY)) {
					// Example: holder 200 wide, scrollX 50, finger 30px to the left gives 50 + 30
					// = 80, kept within 0 to 200.
					scrollTo(Math.max(0, Math.min(holderWidth, getScrollX() - deltaX)), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Opens only past half the holder: with a 200px holder the row needs scrollX above
				// 100.
				boolean isOn = getScrollX() > holderWidth / 2;
				scrollTo(isOn ? holderWidth : 0, 0);
				if (onSlideListener != null) {
					onSlideListener.onSlide(this, isOn ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
				}
				break;
		}
		// Updated on every event, including the down event the switch ignores, so the first move
		// is measured from the touch point.
		lastX = x;
		lastY = y;
	}

	private void delete() {
		try {
			// A missing index, handler or data throws here and is only logged, so the tree and
			// listeners are left as they were.
			handler.removeNode(jsonData.getInt("index"));
			// 重新设置数据源，清除已失效的选中行序号
			handler.setDataSource(handler.getDataSource());
			goBack();
			handler.reBind();
			if (onSlideListener != null) {
				onSlideListener.onDelete(this, jsonData);
			}
		} catch (Exception e) {
			Log.error("删除结点失败：", e);
		}
	}
}
