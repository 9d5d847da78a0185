/*
 * Wraps PopupWindow around a layout inflated from a resource id. The constructor inflates it,
 * sizes it, makes it focusable, applies the AnimPushToBottom animation style and a ColorDrawable
 * background, and makes a tap on the content hide the keyboard and dismiss. show places it against
 * the parent view given at construction and returns the inflated view, so callers can look up its
 * children.
 */
package com.dalvito.app.plugin.controls.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.dalvito.app.utils.ResourceManager;

public class AppPopupWindow extends PopupWindow
{

	private View mMenuView;
	private View viewParent;
	private InputMethodManager imm;

	public View show()
	{
		return show(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public View show(int gravity, int x, int y)
	{
		this.showAtLocation(this.viewParent, gravity, x, y);
		return mMenuView;
	}

	public void close()
	{
		this.dismiss();
	}

	public AppPopupWindow(Context context, View parentView, int viewLayout)
	{
		// Defaults to filling the parent in both directions.
		this(context, parentView, viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public AppPopupWindow(Context context, View parentView, int viewLayout, int width, int height)
	{
		super(context);

		this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.viewParent = parentView;
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取自定义布局文件的视图
		mMenuView = inflater.inflate(viewLayout, null);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		int styleId = ResourceManager.getStyleId(context, "AnimPushToBottom");
		// 设置弹出窗体动画效果
		this.setAnimationStyle(styleId);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Tapping anywhere on the content view, not only outside it, hides the keyboard and closes
		// the popup.
		mMenuView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 隐藏键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				dismiss();
			}
		});
	}

}
