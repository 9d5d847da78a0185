/*
 * Caches a drop-down row's child views so DropDownListAdapter looks them up once per inflated row.
 */
package com.dalvito.app.plugin.controls.dropdownlist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 下拉列表模板
 *
 */
public class DropDownListHolder {

	/**
	 * 图像
	 */
	public ImageView image_head;
	
	/**
	 * 标签
	 */
	public TextView text_tag;
	
	/**
	 * 名称
	 */
	public TextView text_name;
	
	/**
	 * 子名称
	 */
	public TextView text_sub_name;
	public TextView text_more;
}
