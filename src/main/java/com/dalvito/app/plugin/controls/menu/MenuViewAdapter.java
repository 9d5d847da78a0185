/*
 * Adapter that turns a list of MenuInfo entries into rows of a list view. For each row, getView
 * gets a ListLinearLayout from createInstance, passing it the recycled view. It then sets the
 * icon, title and subtitle, the description text and image, the arrow, padding, height and
 * listeners from the entry and from the adapter-wide sizes set beforehand. Images come from a
 * named resource, a Drawable on the entry, or a URI loaded through the image loader. Clicks and
 * long clicks parse the entry's JSON text, stored on the tag view, and pass it to the registered
 * listeners.
 */
package com.dalvito.app.plugin.controls.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.utils.ResourceManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class MenuViewAdapter extends BaseAdapter {
	private static final Logger Log = Logger.getLogger(MenuViewAdapter.class);
	/**
	 * Default row height in pixels, applied in getView only when positive; an entry's minimum or
	 * fixed height overrides it.
	 */
	private int itemHeight = 50;
	private int backgroudColor = Color.WHITE;
	private int itemLeftPadding = 0;
	private int itemTopPadding = 0;
	private int itemRightPadding = 0;
	private int itemBottomPadding = 0;
	private int templateId = 0;

	/**
	 * Each of these four sizes keeps WRAP_CONTENT for its dimension when zero or negative, and is
	 * an exact pixel size when positive.
	 */
	private int descriptionImageHeight = 0;
	private int descriptionImageWidth = 0;
	private int icoImageHeight = 0;
	private int icoImageWidth = 0;
	private onMenuItemClickListener clickListener;
	/**
	 * Must be set before any row falls back to a URI image, because getView calls displayImage on
	 * it directly.
	 */
	private ImageLoader imageLoader = null;
	private DisplayImageOptions imageDisplayoptions = null;

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setImageDisplayoptions(DisplayImageOptions imageDisplayoptions) {
		this.imageDisplayoptions = imageDisplayoptions;
	}
	

	/**
	 * Shared by all rows, so a URI fades in only the first time it is shown.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private onItemLongClickListener longClickListener;
	private Context context;
	/**
	 * Held by reference, so getCount and getItem read the caller's list live and getDataSource
	 * returns that same list.
	 */
	private List<MenuInfo> coll;

	public List<MenuInfo> getDataSource() {
		return coll;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public MenuViewAdapter(Context context, List<MenuInfo> coll) {
		this.context = context;
		this.coll = coll;
	}

	public void setTemplateId(int tempateId) {
		this.templateId = tempateId;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setIcoImageHeightPixel(int height) {
		this.icoImageHeight = height;
	}

	public void setIcoImageWidthPixel(int width) {
		this.icoImageWidth = width;
	}

	public void setDescriptionImageHeightPixel(int height) {
		this.descriptionImageHeight = height;
	}

	public void setDescriptionImageWidthPixel(int width) {
		this.descriptionImageWidth = width;
	}

	public void setItemHeightPixel(int height) {
		this.itemHeight = height;
	}

	public void setItemPaddingPixel(int left, int top, int right, int bottom) {
		itemLeftPadding = left;
		itemTopPadding = top;
		itemRightPadding = right;
		itemBottomPadding = bottom;
	}

	public int getBackgroudColor() {
		return backgroudColor;
	}

	public void setBackgroudColor(int color) {
		this.backgroudColor = color;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuInfo entity = coll.get(position);
		// The recycled convertView is passed in, so each property below is set on both branches of
		// its condition, or a reused row would show the earlier item's state.
		ListLinearLayout viewHolder = ListLinearLayout.createInstance(context,
				convertView);
		viewHolder.rl_template.setBackgroundColor(backgroudColor);
		if (entity.getIsShowMenuIco()) {
			viewHolder.image_logo.setVisibility(View.VISIBLE);
			// Reset to WRAP_CONTENT before the configured sizes apply, so a non-positive size
			// leaves that dimension wrapping.
			viewHolder.image_logo.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			viewHolder.image_logo.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			if (icoImageWidth > 0) {
				viewHolder.image_logo.getLayoutParams().width = icoImageWidth;
			}
			if (icoImageHeight > 0) {
				viewHolder.image_logo.getLayoutParams().height = icoImageHeight;
			}

			viewHolder.image_logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// Icon sources are tried in order: a non-empty resource name, then a Drawable on the
			// entry, then a URI loaded asynchronously. getIcoId must be non-null, since length()
			// is called on it.
			if (entity.getIcoId().length() > 0) {
				if (entity.getIcoId().equals("NULL")) {
					// The literal name "NULL" hides the icon with INVISIBLE rather than GONE,
					// which keeps its space in the layout.
					viewHolder.image_logo.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.image_logo.setImageDrawable(ResourceManager
							.getDrawable(context, entity.getIcoId()));
				}
			} else {
				if (entity.getIcoDrawable() != null) {
					viewHolder.image_logo.setImageDrawable(entity
							.getIcoDrawable());
				} else {
					imageLoader.displayImage(entity.getIcoUri(),
							viewHolder.image_logo, imageDisplayoptions,
							animateFirstListener);

				}
			}
		} else {
			viewHolder.image_logo.setVisibility(View.GONE);
		}
		viewHolder.rl_template_content.setPadding(itemLeftPadding,
				itemTopPadding, itemRightPadding, itemBottomPadding);
		// A recycled row drops the icon listener of an earlier item, and its icon is not clickable
		// again, as in a new row.
		if (entity.getIcoClickListener() != null) {
			viewHolder.image_logo.setOnClickListener(entity
					.getIcoClickListener());
		} else {
			viewHolder.image_logo.setOnClickListener(null);
			viewHolder.image_logo.setClickable(false);
		}
		// The text block is hidden only when both name and subname are empty; otherwise each line
		// is shown or hidden on its own.
		if (TextUtils.isEmpty(entity.getMenuName())
				&& TextUtils.isEmpty(entity.getMenuSubName())) {
			viewHolder.ll_text.setVisibility(View.GONE);
		} else {
			viewHolder.ll_text.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(entity.getMenuName())) {
				viewHolder.text_title.setVisibility(View.VISIBLE);
				viewHolder.text_title.setText(entity.getMenuName());
			} else {
				viewHolder.text_title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(entity.getMenuSubName())) {
				viewHolder.text_sub_title.setVisibility(View.VISIBLE);
				viewHolder.text_sub_title.setText(entity.getMenuSubName());
			} else {
				viewHolder.text_sub_title.setVisibility(View.GONE);
			}

			// A gravity of 0 counts as unset and leaves ll_text's current gravity unchanged.
			if (entity.getNameGravity() != 0)
				viewHolder.ll_text.setGravity(entity.getNameGravity());
		}

		if (!TextUtils.isEmpty(entity.getDescriptionText())) {

			viewHolder.text_description
					.setSingleLine(!entity.getIsMultiRowDescription());
			viewHolder.text_description.setGravity(entity
					.getDescriptionGravity());
			viewHolder.text_description.setVisibility(View.VISIBLE);
			viewHolder.text_description.setMaxLines(entity
					.getDescriptionMaxLines());
			viewHolder.text_description
					.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.text_description.setText(entity.getDescriptionText());
			viewHolder.text_description.setTextColor(entity
					.getDescriptionTextColor());
			viewHolder.text_description.setTextSize(entity
					.getDescriptionTextSize());
		} else {
			// INVISIBLE keeps the description's space when there is no text, unlike the
			// description image below, which uses GONE.
			viewHolder.text_description.setVisibility(View.INVISIBLE);
		}

		// The image is hidden only when all three sources are absent. Otherwise the same order as
		// the icon applies: resource name, then Drawable, then URI.
		if (TextUtils.isEmpty(entity.getDescriptionIco())
				&& entity.getDescriptionDrawable() == null
				&& entity.getDescriptionUri() == null) {
			viewHolder.image_description.setVisibility(View.GONE);
		} else {
			viewHolder.image_description.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			viewHolder.image_description.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			if (descriptionImageWidth > 0) {
				viewHolder.image_description.getLayoutParams().width = descriptionImageWidth;
			}
			if (descriptionImageHeight > 0) {
				viewHolder.image_description.getLayoutParams().height = descriptionImageHeight;
			}
			viewHolder.image_description.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(entity.getDescriptionIco())) {
				Drawable dDesc = ResourceManager.getDrawable(context,
						entity.getDescriptionIco());
				viewHolder.image_description.setImageDrawable(dDesc);
			} else {
				if (entity.getDescriptionDrawable() != null) {
					viewHolder.image_description.setImageDrawable(entity
							.getDescriptionDrawable());
				} else {
					imageLoader.displayImage(entity.getDescriptionUri(),
							viewHolder.image_description, imageDisplayoptions,
							animateFirstListener);
				}
			}
		}
		// The same margins go to both the description text and the image. The casts require both
		// to sit in LinearLayout parents.
		if (entity.getDescriptionMargin() != null) {
			((LinearLayout.LayoutParams) viewHolder.text_description
					.getLayoutParams()).setMargins(entity
					.getDescriptionMargin().getLeftMargin(), entity
					.getDescriptionMargin().getTopMargin(), entity
					.getDescriptionMargin().getRightMargin(), entity
					.getDescriptionMargin().getBottomMargin());
			((LinearLayout.LayoutParams) viewHolder.image_description
					.getLayoutParams()).setMargins(entity
					.getDescriptionMargin().getLeftMargin(), entity
					.getDescriptionMargin().getTopMargin(), entity
					.getDescriptionMargin().getRightMargin(), entity
					.getDescriptionMargin().getBottomMargin());
		}
		// Height is decided in order: the adapter's itemHeight, then an entry minimum that
		// switches to WRAP_CONTENT with a floor, then an entry fixed height that wins over both.
		// For example, itemHeight 50, minimum 80 and fixed 0 give a wrapping row at least 80 px
		// tall.
		if (itemHeight > 0) {
			viewHolder.rl_template_content.getLayoutParams().height = itemHeight;
		}
		if (entity.getMinMenuItemHeightPixel() > 0) {
			viewHolder.rl_template_content.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			viewHolder.rl_template_content.setMinimumHeight(entity
					.getMinMenuItemHeightPixel());

		}
		if (entity.getMenuItemHeightPixel() > 0) {
			viewHolder.rl_template_content.getLayoutParams().height = entity
					.getMenuItemHeightPixel();
		}
		if (entity.getDescriptionClickListener() != null) {
			viewHolder.text_description.setOnClickListener(entity
					.getDescriptionClickListener());
		} else {
			viewHolder.text_description.setOnClickListener(null);
			viewHolder.text_description.setClickable(false);
		}

		// The arrow is drawn as the left compound drawable of an empty text view, with 5 px
		// margins on each side.
		if (entity.getIsShowArrow()) {
			viewHolder.text_more.setVisibility(View.VISIBLE);
			Drawable dOrg = ResourceManager.getDrawable(context,
					ResourceManager.getDrawableId(context, "menu_arrow"));
			viewHolder.text_more.setCompoundDrawablesWithIntrinsicBounds(dOrg,
					null, null, null);
			viewHolder.text_more.setText("");
			((LinearLayout.LayoutParams) viewHolder.text_more.getLayoutParams())
					.setMargins(5, 0, 5, 0);
		} else {
			viewHolder.text_more.setVisibility(View.GONE);
		}

		// the item's JSON text is kept on the tag view and parsed back in the click handlers
		viewHolder.text_tag.setTag(entity.toString());

		// A new listener is installed on every bind. It finds text_tag inside the clicked row and
		// parses its tag, so entity.toString() must yield valid JSON object text. Parse errors and
		// listener exceptions are logged, not rethrown.
		viewHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					View view = v.findViewById(ResourceManager.getId(
							MenuViewAdapter.this.context, "text_tag"));
					JSONObject object = new JSONObject(view.getTag()
							.toString());
					if (clickListener != null) {
						clickListener.onItemClick(v, object);
					}
				} catch (Exception e) {
					Log.error("菜单打开失败：", e);
				}

			}

		});

		viewHolder.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				try {
					View view = v.findViewById(ResourceManager.getId(
							MenuViewAdapter.this.context, "text_tag"));
					JSONObject object = new JSONObject(view.getTag()
							.toString());
					if (longClickListener != null) {
						longClickListener.onItemLongClick(v, object);
					}
				} catch (Exception e) {
					Log.error("菜单长按事件打开失败：", e);
				}

				// Returns true even when no long-click listener is set, so every long press is
				// consumed.
				return true;
			}

		});

		return viewHolder;
	}

	/**
	 * Takes the top of the line after the last one, which is the bottom of the final line, and
	 * adds the compound top and bottom padding. The TextView must already be laid out, since
	 * getLayout returns null before layout.
	 */
	public int parseTextViewHeight(TextView textView) {
		Layout layout = textView.getLayout();
		int desired = layout.getLineTop(textView.getLineCount());
		int padding = textView.getCompoundPaddingTop()
				+ textView.getCompoundPaddingBottom();
		return desired + padding;
	}

	public void setItemClickListener(onMenuItemClickListener listener) {
		this.clickListener = listener;
	}

	public void setItemLongClickListener(onItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	/**
	 * Receives the clicked row view and the JSON parsed from that row's tag.
	 */
	public static interface onMenuItemClickListener {
		public void onItemClick(View view, JSONObject object);
	}

	public static interface onItemLongClickListener {
		public void onItemLongClick(View view, JSONObject object);
	}

	public class Holder {
		public Button button_description;
		public ImageView image_description;
		public ImageView image_logo;
		public LinearLayout ll_text;
		public LinearLayout rl_template;
		public LinearLayout rl_template_content;
		public TextView text_alpha;
		public TextView text_description;
		public TextView text_more;
		public TextView text_sub_title;
		public TextView text_tag;
		public TextView text_title;
		public ToggleButton toggle_description;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of URIs already faded in is shared by every adapter instance for the
		 * life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI gets a 500 ms fade; later loads of it show at
				// once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes
	 * 21.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
