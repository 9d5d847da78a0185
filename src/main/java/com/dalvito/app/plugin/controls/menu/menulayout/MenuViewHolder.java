/*
 * A plain holder of a menu row's child views, with the same fields as the adapter's inner Holder
 * except the description button and toggle.
 */
package com.dalvito.app.plugin.controls.menu.menulayout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuViewHolder {
	public LinearLayout rl_template;
	public ImageView image_logo;
	public LinearLayout rl_template_content;
	public LinearLayout ll_text;
	public TextView text_title;
	public TextView text_sub_title;
	public ImageView image_description;
	public TextView text_description;
	public TextView text_alpha;
	public TextView text_more;
	public TextView text_tag;
}
