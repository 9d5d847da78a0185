/*
 * Supplies ListItemInfo rows to a Spinner. It inflates the control_dropdownlist_template layout
 * only when no recycled row is offered, and caches the row's child views in a DropDownListHolder
 * stored as the view's tag. Each row shows the item's name and its toString() text; the image,
 * sub-name and "more" views are hidden.
 */
package com.dalvito.app.plugin.controls.dropdownlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 下拉列表数据绑定适配器
 *
 */
public class DropDownListAdapter extends BaseAdapter {

	/**
	 * 日志
	 */
	private final static Logger Log = Logger.getLogger(DropDownListAdapter.class);
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 下拉列表数据
	 */
	private List<ListItemInfo> coll = null;
	
	/**
	 * 下拉列表构造函数
	 * 
	 * @param context
	 * @param coll
	 */
	public DropDownListAdapter(Context context,List<ListItemInfo> coll) {
		this.context = context;
		this.coll = coll;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor is held by reference, so the count and lookups read
		// it directly.
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemInfo entity = coll.get(position);
		DropDownListHolder viewHolder = null;
		// A recycled view already carries its holder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = Window.getView(context, ResourceManager.getLayoutId(context, "control_dropdownlist_template"));
			viewHolder = new DropDownListHolder();
			viewHolder.image_head = (ImageView) convertView.findViewById(ResourceManager.getId(context, "image_head"));
			viewHolder.text_tag = (TextView) convertView.findViewById(ResourceManager.getId(context, "text_tag"));
			viewHolder.text_name = (TextView) convertView.findViewById(ResourceManager.getId(context, "text_name"));
			viewHolder.text_sub_name = (TextView) convertView.findViewById(ResourceManager.getId(context, "text_sub_name"));
			viewHolder.text_more = (TextView) convertView.findViewById(ResourceManager.getId(context, "text_more"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DropDownListHolder) convertView.getTag();
		}
		// These views are reset on every bind because a recycled row may previously have shown any
		// item.
		viewHolder.image_head.setVisibility(View.GONE);
		viewHolder.text_sub_name.setVisibility(View.GONE);
		viewHolder.text_more.setVisibility(View.GONE);

		viewHolder.text_name.setText(entity.getName());
		// The tag view shows the item's full toString() form next to its name.
		viewHolder.text_tag.setText(entity.toString());
		return convertView;
	}
}
