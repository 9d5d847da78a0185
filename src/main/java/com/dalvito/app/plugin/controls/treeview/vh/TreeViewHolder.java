/*
 * Holds direct references to the views of one tree row, so an adapter can fill a recycled row
 * without looking its child views up again.
 */
package com.dalvito.app.plugin.controls.treeview.vh;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 树形列表的ViewHolder 实体
 */
public class TreeViewHolder {
	public RelativeLayout rl_template; // 模板
	public ImageView image_head; // 前面的图标
	public TextView text_name; // 元素名称
	public TextView text_tag; // 标识
	public ImageView image_arrow; // 指示箭头
	public Button button_handler; // 全局触发按钮
}
