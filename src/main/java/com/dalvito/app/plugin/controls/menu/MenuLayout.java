/*
 * Hosts menu lists as a vertical LinearLayout. Configuration calls store margins, paddings, image
 * sizes, item height, border, background colour and listeners as pixel values; the Dip variants
 * convert through dip2px first. bindData then inflates a list template, styles it from those
 * stored values, attaches a MenuViewAdapter over the given MenuInfo list and appends the template
 * as a child. Settings are read only when bindData runs, so they must be set before binding; later
 * changes do not reach templates that already exist. The first bindView or bindData call clears
 * any existing children, and later calls append.
 */
package com.dalvito.app.plugin.controls.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvito.app.plugin.controls.menu.MenuViewAdapter.onItemLongClickListener;
import com.dalvito.app.plugin.controls.menu.MenuViewAdapter.onMenuItemClickListener;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 属性列表
 * 
 */
public class MenuLayout extends LinearLayout {

	private static final Logger Log = Logger.getLogger(MenuLayout.class);
	private Context context = null;
	/**
	 * Passed to each adapter created by bindData, but only if it was set before that call.
	 */
	private onMenuItemClickListener clickListener;// 点击事件
	private onItemLongClickListener longClickListener;

	/**
	 * 是否有外边框
	 */
	private boolean showBorder = true;

	/**
	 * menu的边框样式
	 */
	private int borderResId = 0;

	/**
	 * menu列表模板
	 */
	private int listTemplateResId = 0;

	/**
	 * 背景颜色
	 */
	private int bgColor = Color.WHITE;

	/**
	 * 初次绑定，总体是否需要回收绑定
	 */
	private boolean firstBind = true;

	private ImageLoader imageLoader = null;

	private DisplayImageOptions imageDisplayoptions = null;// 默认显示的图片设置

	private int itemLeftPadding = 0;
	private int itemTopPadding = 0;

	private int itemRightPadding = 0;

	private int itemBottomPadding = 0;

	// 该属性列表整体的margin
	private int leftMargin = 0;
	private int topMargin = 0;
	private int rightMargin = 0;
	private int bottomMargin = 0;
	// 该属性列表整体的padding
	private int leftPadding = 0;
	private int topPadding = 0;
	private int rightPadding = 0;
	private int bottomPadding = 0;
	// 简介中图片的高度
	private int itemDescImageHeight = 0;
	// 简介图片的宽度
	private int itemDescImageWidth = 0;
	// 图标的高度
	private int itemIcoImageHeight = 0;
	// 图标的宽度
	private int itemIcoImageWidth = 0;
	// 列表项的高度
	private int itemHeight = 0;

	public MenuLayout(Context context) {

		this(context, null);
	}

	/**
	 * this.context is assigned before the dip2px calls below because dip2px reads display density
	 * through this field. Default item padding is 5dp on each side; at density 2.0 that is 10px.
	 */
	public MenuLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;

		// Shows a text placeholder only in a layout editor preview with no children. The first
		// bind removes it.
		if (isInEditMode() && getChildCount() == 0) { // 为了在视图编辑器中能单独显示该功能布局

			TextView tv = new TextView(context);
			tv.setText("≡ MenuControl");
			tv.setGravity(Gravity.LEFT);
			addView(tv);
		}

		this.itemLeftPadding = this.dip2px(5);
		this.itemTopPadding = this.dip2px(5);
		this.itemRightPadding = this.dip2px(5);
		this.itemBottomPadding = this.dip2px(5);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setImageDisplayoptions(DisplayImageOptions imageDisplayoptions) {
		this.imageDisplayoptions = imageDisplayoptions;
	}

	public boolean isShowBorder() {

		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {

		this.showBorder = showBorder;
	}

	public void setBorderResId(int borderResId) {

		this.borderResId = borderResId;
	}

	public void setListTemplateResId(int resId) {

		this.listTemplateResId = resId;
	}

	/**
	 * Overrides the platform method without calling super, so this layout's own background is
	 * unchanged. The colour is only stored for later templates and adapters.
	 */
	@Override
	public void setBackgroundColor(int color) {

		this.bgColor = color;
	}

	/**
	 * Converts each side to pixels immediately, so a density change after this call is not
	 * reflected.
	 */
	public void setItemPaddingDip(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {

		this.itemLeftPadding = this.dip2px(leftPadding);
		this.itemTopPadding = this.dip2px(topPadding);
		this.itemRightPadding = this.dip2px(rightPadding);
		this.itemBottomPadding = this.dip2px(bottomPadding);
	}

	public void setItemPaddingPixel(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {

		this.itemLeftPadding = leftPadding;
		this.itemTopPadding = topPadding;
		this.itemRightPadding = rightPadding;
		this.itemBottomPadding = bottomPadding;
	}

	/**
	 * Applied to each template's LayoutParams in bindData; values are used as given, in pixels.
	 */
	public void setMarginPixel(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		// 该属性列表整体的margin
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}

	/**
	 * 设置列表整体的外部距离，以dip为单位
	 * 
	 * @param leftMargin
	 * @param topMargin
	 * @param rightMargin
	 * @param bottomMargin
	 */
	public void setMarginDip(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		this.leftMargin = this.dip2px(leftMargin);
		this.topMargin = this.dip2px(topMargin);
		this.rightMargin = this.dip2px(rightMargin);
		this.bottomMargin = this.dip2px(bottomMargin);
	}

	/**
	 * 设置列表整体的内部距离，以dip为单位
	 * 
	 * @param leftPadding
	 * @param topPadding
	 * @param rightPadding
	 * @param bottomPadding
	 */
	public void setPaddingDip(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		this.leftPadding = this.dip2px(leftPadding);
		this.topPadding = this.dip2px(topPadding);
		this.rightPadding = this.dip2px(rightPadding);
		this.bottomPadding = this.dip2px(bottomPadding);
	}

	// 简介中图片的高度
	public void setItemDescImageHeightPixel(int itemDescImageHeight) {
		this.itemDescImageHeight = itemDescImageHeight;
	}

	// 简介中图片的宽度
	public void setItemDescImageWidthPixel(int itemDescImageWidth) {
		this.itemDescImageWidth = itemDescImageWidth;
	}

	// 简介中图片的高度
	public void setItemDescImageHeightDip(int itemDescImageHeight) {
		this.itemDescImageHeight = this.dip2px(itemDescImageHeight);
	}

	// 简介中图片的宽度
	public void setItemDescImageWidthDip(int itemDescImageWidth) {
		this.itemDescImageWidth = this.dip2px(itemDescImageWidth);
	}

	// 图标的高度
	public void setItemIcoImageHeightPixel(int itemIcoImageHeight) {
		this.itemIcoImageHeight = itemIcoImageHeight;
	}

	// 图标的宽度
	public void setItemIcoImageWidthPixel(int itemIcoImageWidth) {
		this.itemIcoImageWidth = itemIcoImageWidth;
	}

	// 图标的高度
	public void setItemIcoImageHeightDip(int itemIcoImageHeight) {
		this.itemIcoImageHeight = this.dip2px(itemIcoImageHeight);
	}

	// 图标的宽度
	public void setItemIcoImageWidthDip(int itemIcoImageWidth) {
		this.itemIcoImageWidth = this.dip2px(itemIcoImageWidth);
	}

	// 列表项的高度，以像素为单位
	public void setItemHeightPixel(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	// 列表项的高度，以dip为单位
	public void setItemHeightDip(int itemHeight) {
		this.itemHeight = this.dip2px(itemHeight);
	}

	/**
	 * 添加任意view
	 * 
	 * @param view
	 */
	public void bindView(View view) {

		// The first bind clears existing children, such as the edit-mode placeholder.
		if (this.firstBind) {
			this.removeAllViews();
			this.firstBind = false;
		}
		addView(view);
	}

	/**
	 * 绑定菜单数据
	 * 
	 * @param listData
	 */
	public void bindData(List<MenuInfo> listData) {

		if (this.firstBind) {
			this.removeAllViews();
			this.firstBind = false;
		}

		if (listData.size() > 0) {

			// Falls back to the layout resource named common_attribute_list_template when no
			// template id was set.
			View template = Window.getView(getContext(), listTemplateResId != 0 ? listTemplateResId :
					ResourceManager.getLayoutId(this.context, "common_attribute_list_template"));

			if (this.showBorder) {
				// The default border drawable is resolved once and cached in borderResId, so later
				// binds reuse it.
				if (this.borderResId == 0) {
					this.borderResId = ResourceManager.getDrawableId(this.context, "pub_outline");
				}
				template.setBackgroundResource(this.borderResId);
			} else {

				template.setBackgroundColor(this.bgColor);
			}
			// Fills the width and wraps the content height; the margins apply to the template
			// inside this LinearLayout.
			LinearLayout.LayoutParams llyout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			llyout.setMargins(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin);
			template.setLayoutParams(llyout);
			template.setPadding(this.leftPadding, this.topPadding, this.rightPadding, this.bottomPadding);

			// The template must contain views with the ids attr_head and list_attr, otherwise the
			// casts or calls below fail. The head image is always hidden.
			ImageView icon_attr_head = (ImageView) template
					.findViewById(ResourceManager.getId(this.context, "attr_head"));
			icon_attr_head.setVisibility(GONE);
			ListView listView = (ListView) template
					.findViewById(ResourceManager.getId(this.context, "list_attr"));// 得到属性列表的listview；
			// Every stored pixel setting is copied into the adapter here, so the adapter sees the
			// values as they are at bind time.
			MenuViewAdapter adapter = new MenuViewAdapter(getContext(), listData);
			adapter.setImageDisplayoptions(this.imageDisplayoptions);
			adapter.setImageLoader(this.imageLoader);
			adapter.setItemHeightPixel(this.itemHeight);
			adapter.setBackgroudColor(this.bgColor);
			adapter.setIcoImageWidthPixel(this.itemIcoImageWidth);
			adapter.setIcoImageHeightPixel(this.itemIcoImageHeight);
			adapter.setDescriptionImageHeightPixel(this.itemDescImageHeight);
			adapter.setDescriptionImageWidthPixel(this.itemDescImageWidth);
			adapter.setItemPaddingPixel(this.itemLeftPadding, this.itemTopPadding, this.itemRightPadding,
					this.itemBottomPadding);
			if (this.clickListener != null) { // 如果当前类设置了点击事件，那么子项也同步设置
				adapter.setItemClickListener(this.clickListener);
			}
			if (this.longClickListener != null) {
				adapter.setItemLongClickListener(this.longClickListener);
			}
			// The adapter is attached before the template is added, so the list has its data when
			// it is first laid out.
			listView.setAdapter(adapter);
			this.addView(template);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = this.context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置item点击事件
	 * 
	 * @param listener
	 */
	public void setOnMenuItemClickListener(onMenuItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 设置item长按事件
	 * 
	 * @param listener
	 */
	public void setOnMenuItemLongClickListener(onItemLongClickListener listener) {

		this.longClickListener = listener;
	}
}
