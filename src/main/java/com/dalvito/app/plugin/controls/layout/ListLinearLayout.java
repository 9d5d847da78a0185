/*
 * Inflates a list-row layout whose root is this class, keeps its child views in public fields, and
 * lets adapters reuse rows. A createInstance overload picks the layout by template name, or a
 * default when the name is empty. It then looks up each child by name through ResourceManager and
 * records the template name. The recycling overloads compare that name to choose between reusing a
 * passed view and inflating a new one, and the setters write into the stored children.
 */
package com.dalvito.app.plugin.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;

public class ListLinearLayout extends LinearLayout {
	private static final Logger Log = Logger.getLogger(ListLinearLayout.class);

	private Context context = null;
	/**
	 * Template name recorded by createInstance; null until then, and compared by the recycling
	 * overloads to decide reuse.
	 */
	private String templateId = null;

	/**
	 * Child views filled in by createInstance; each is null if the inflated layout lacks that id,
	 * and the setters below use them without null checks.
	 */
	public LinearLayout rl_template = null;
	public LinearLayout rl_template_content = null;
	public TextView text_alpha = null;
	public TextView text_tag = null;
	public ImageView image_logo = null;
	public LinearLayout ll_text = null;
	public TextView text_title = null;
	public TextView text_sub_title = null;
	public TextView text_description = null;
	public TextView text_more = null;
	public ImageView image_description = null;
	public ImageView rl_divider = null;

	/**
	 * LayoutInflater calls this two-argument constructor when the root of an inflated layout is
	 * this class.
	 */
	public ListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ListLinearLayout(Context context) {
		this(context, null);
	}

	public void setLogo(Drawable drawable) {
		image_logo.setImageDrawable(drawable);
	}

	/**
	 * A String argument binds to this overload rather than View.setTag(Object), so it sets the tag
	 * text view, not the view's tag.
	 */
	public void setTag(String text) {
		text_tag.setText(text);
	}

	public void setTitle(String text) {
		text_title.setText(text);
	}

	public void setSubTitle(String text) {
		text_sub_title.setText(text);
	}

	public void setDescriptionText(String text) {
		text_description.setText(text);
	}

	public void setDescriptionDrawable(Drawable drawable) {
		image_description.setImageDrawable(drawable);
	}

	public static ListLinearLayout createInstance(Context context) {
		return createInstance(context, "");
	}

	public static ListLinearLayout createInstance(Context context,
			String templateId) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ListLinearLayout lLayout;
		// A null or empty name falls back to the default template; the cast requires the layout's
		// root element to be this class.
		if (!TextUtils.isEmpty(templateId))
			lLayout = (ListLinearLayout) mInflater.inflate(
					ResourceManager.getLayoutId(context, templateId), null);
		else
			lLayout = (ListLinearLayout) mInflater.inflate(ResourceManager
					.getLayoutId(context, "control_list_template"), null);
		lLayout.rl_template = (LinearLayout) lLayout.findViewById(ResourceManager
				.getId(context, "rl_template"));
		lLayout.rl_template_content = (LinearLayout) lLayout
				.findViewById(ResourceManager
						.getId(context, "rl_template_content"));
		lLayout.text_alpha = (TextView) lLayout.findViewById(ResourceManager
				.getId(context, "text_alpha"));
		lLayout.text_tag = (TextView) lLayout.findViewById(ResourceManager.getId(
				context, "text_tag"));
		// Several fields use differently named ids: the logo is image_head, the title text_name,
		// the sub-title text_sub_name and the description text_desc.
		lLayout.image_logo = (ImageView) lLayout
				.findViewById(ResourceManager.getId(context, "image_head"));
		lLayout.ll_text = (LinearLayout) lLayout.findViewById(ResourceManager
				.getId(context, "ll_text"));
		lLayout.text_title = (TextView) lLayout
				.findViewById(ResourceManager.getId(context, "text_name"));
		lLayout.text_sub_title = (TextView) lLayout
				.findViewById(ResourceManager.getId(context, "text_sub_name"));
		lLayout.text_description = (TextView) lLayout
				.findViewById(ResourceManager.getId(context, "text_desc"));
		lLayout.text_more = (TextView) lLayout.findViewById(ResourceManager
				.getId(context, "text_more"));
		lLayout.image_description = (ImageView) lLayout
				.findViewById(ResourceManager.getId(context, "image_desc"));
		lLayout.rl_divider = (ImageView) lLayout.findViewById(ResourceManager
				.getId(context, "rl_divider"));
		// The name is stored as given, so a null name is recorded as null while the default
		// overload records an empty string; TextUtils.equals treats these as different, so such
		// rows are not reused for each other.
		lLayout.templateId = templateId;

		return lLayout;
	}

	public static ListLinearLayout createInstance(Context context, View v,
			String templateId) {
		// This follows the adapter convertView pattern: a recycled view is reused only when it is
		// a ListLinearLayout built from the same template, and any other view, or null, triggers a
		// fresh inflate.
		return (v == null || !(v instanceof ListLinearLayout)
				|| !TextUtils.equals(((ListLinearLayout) v).templateId, templateId) ? createInstance(
				context, templateId) : (ListLinearLayout) v);
	}

	public static ListLinearLayout createInstance(Context context, View v) {
		// The empty name matches rows built by createInstance(context), which also records an
		// empty string.
		return createInstance(context, v, "");
	}
}
