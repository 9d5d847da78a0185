/*
 * Binds a list of MenuInfo entries to menu rows: getView fills a reusable ListLinearLayout row
 * with icon, title and subtitle, description text and image, arrow and height, using adapter-wide
 * sizes, padding and colour set beforehand through the setters. Icons and description images come
 * from a name resolved by ResourceManager, a Drawable on the entry or, through a caller-supplied
 * ImageLoader, a URI, and a shared listener fades in each URI once. Each row stores its entry's
 * toString text as the tag of text_tag, and the render, click and long-click callbacks receive
 * that text parsed as a JSONObject. Settings are read only when a row is bound, so changes show on
 * rows bound afterwards.
 */
package com.dalvito.app.plugin.controls.menu.menulayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.plugin.controls.menu.MenuInfo;
import com.dalvito.app.utils.ResourceManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 菜单适配器
 */
public class MenuViewAdapter extends BaseAdapter {
	private static final Logger Log = Logger.getLogger(MenuViewAdapter.class);

	/** 数据源 */
	private List<MenuInfo> coll;
	private Context context;
	/**
	 * Row content height in pixels; getView applies it only when positive, and an entry's own
	 * minimum or fixed height overrides it.
	 */
	private int itemHeight = 50;
	private int backgroudColor = Color.WHITE;
	/** 边框 */
	private int itemLeftPadding = 0;
	private int itemTopPadding = 0;
	private int itemRightPadding = 0;
	private int itemBottomPadding = 0;

	private int templateId = 0;
	/** 说明图像高 */
	private int descriptionImageHeight = 0;
	/** 说明图像宽 */
	private int descriptionImageWidth = 0;
	/** 菜单图像高 */
	private int icoImageHeight = 0;
	/** 菜单图像宽 */
	private int icoImageWidth = 0;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions imageDisplayoptions = null;
	/**
	 * One listener per adapter, but the set of already shown URIs is static, so a URI faded in by
	 * one adapter appears without a fade in any other.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Keeps the caller's list itself rather than a copy, so getDataSource returns that same list
	 * and changes to it appear once rows are bound again.
	 */
	public MenuViewAdapter(Context c, List<MenuInfo> l) {
		context = c;
		coll = l;
	}

	/**
	 * 如果需要加载网上的菜单图片或描述图片，需要把ImageLoader传进来.<br />
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		// Must be set before any row shows an icon with no id and no Drawable, because getView
		// passes that icon URI straight to it; without it, description images are simply not
		// loaded.
		this.imageLoader = imageLoader;
	}

	/**
	 * 如果需要加载网上的菜单图片或描述图片，需要把DisplayImageOptions传进来.<br />
	 */
	public void setImageDisplayoptions(DisplayImageOptions op) {
		this.imageDisplayoptions = op;
	}

	public List<MenuInfo> getDataSource() {
		return coll;
	}

	/**
	 * 返回数据源的长度
	 */
	public int getCount() {
		return coll.size();
	}

	/**
	 * 根据位置返回相应的对象
	 */
	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * 根据位置返回相应的ID
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	public void setTemplateId(int id) {
		this.templateId = id;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setIcoImageHeightPixel(int icoHeight) {
		this.icoImageHeight = icoHeight;
	}

	public void setIcoImageWidthPixel(int icoWidth) {
		this.icoImageWidth = icoWidth;
	}

	public void setDescriptionImageHeightPixel(int imageHeight) {
		this.descriptionImageHeight = imageHeight;
	}

	public void setDescriptionImageWidthPixel(int imageWidth) {
		this.descriptionImageWidth = imageWidth;
	}

	/**
	 * 菜单项高度.
	 * 
	 * @param itemHeight
	 *            - 经过DPI转换的分辩率
	 */
	public void setItemHeightPixel(int itemHeight) {
		// getView ignores values of 0 or less, leaving the row height to the layout unless an
		// entry sets its own.
		this.itemHeight = itemHeight;
	}

	/**
	 * 菜单项内间距.
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setItemPaddingPixel(int left, int top, int right, int bottom) {
		// Applied to rl_template_content on every bind, so it is the same for all rows.
		itemLeftPadding = left;
		itemTopPadding = top;
		itemRightPadding = right;
		itemBottomPadding = bottom;
	}

	public int getBackgroudColor() {
		return backgroudColor;
	}

	public void setBackgroudColor(int backgroudColor) {
		this.backgroudColor = backgroudColor;
	}

	/**
	 * 这个是重点啦，在这个方里面把得到的数据和listview的每一行绑定起来，当有多少个数据就返回多少行<br />
	 * 修改了任何一条数据，都必须更新该适配器
	 * newAdapter.notifyDataSetChanged(); 不然不会立刻变化.<br />
	 */
	public View getView(int position, View view, ViewGroup parent) {
		// Positions come from the AdapterView in the range 0 to getCount()-1; anything outside it
		// throws.
		MenuInfo entity = coll.get(position);

		// Reuses or creates the row view; since a recycled row keeps the previous entry's state,
		// most branches below set both the shown and the hidden case.
		ListLinearLayout holder = ListLinearLayout.createInstance(context, view);
		// 背景色
		holder.rl_template.setBackgroundColor(backgroudColor);
		// 显示菜单图
		if (entity.getIsShowMenuIco()) {
			holder.image_logo.setVisibility(View.VISIBLE);
			// Size is reset to WRAP_CONTENT before the configured sizes are applied, so a 0 means
			// natural size: width 48 and height 0 give a 48-pixel-wide icon at its natural height,
			// stretched by FIT_XY.
			holder.image_logo.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			holder.image_logo.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			if (icoImageWidth > 0) {
				holder.image_logo.getLayoutParams().width = icoImageWidth;
			}
			if (icoImageHeight > 0) {
				holder.image_logo.getLayoutParams().height = icoImageHeight;
			}
			holder.image_logo.setScaleType(ScaleType.FIT_XY);
			// 优先找ID
			if (entity.getIcoId().length() > 0) {
				// 如果指定了无图标
				if (entity.getIcoId().equals("NULL")) {
					// The id NULL hides the icon but keeps its space, unlike GONE when icons are
					// turned off.
					holder.image_logo.setVisibility(View.INVISIBLE);
				} else {
					// A non-empty id takes precedence over any Drawable or URI on the entry.
					holder.image_logo.setImageDrawable(ResourceManager.getDrawable(context,
							entity.getIcoId()));
				}
			} else {
				// 其次找Drawable
				if (entity.getIcoDrawable() != null) {
					holder.image_logo.setImageDrawable(entity.getIcoDrawable());
				} else {// 如果都没有，就从网上加载
					// Reached only when the id is empty and no Drawable is set; the load is
					// asynchronous.
					imageLoader.displayImage(entity.getIcoUri(), holder.image_logo,
							imageDisplayoptions, animateFirstListener);
				}
			}
		} else {
			holder.image_logo.setVisibility(View.GONE);
		}

		// 菜单项内间距.
		holder.rl_template_content.setPadding(itemLeftPadding, itemTopPadding, itemRightPadding,
				itemBottomPadding);
		// 设置菜单图点击事件
		if (entity.getIcoClickListener() != null) {
			holder.image_logo.setOnClickListener(entity.getIcoClickListener());
		} else {
			// A recycled view drops the icon click listener of another row and is not clickable
			// again, as in a new row.
			holder.image_logo.setOnClickListener(null);
			holder.image_logo.setClickable(false);
		}
		// 显示菜单名
		if (!TextUtils.isEmpty(entity.getMenuName()) || !TextUtils.isEmpty(entity.getMenuSubName())) {
			// Title and subtitle are shown or hidden independently; the text block is removed only
			// when both are empty.
			holder.ll_text.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(entity.getMenuName())) {
				holder.text_title.setVisibility(View.VISIBLE);
				holder.text_title.setText(entity.getMenuName());
			} else {
				holder.text_title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(entity.getMenuSubName())) {
				holder.text_sub_title.setVisibility(View.VISIBLE);
				holder.text_sub_title.setText(entity.getMenuSubName());
			} else {
				holder.text_sub_title.setVisibility(View.GONE);
			}
			// 菜单文字块对齐方式
			if (entity.getNameGravity() != 0) {
				// A gravity of 0 counts as unset and leaves the block's existing gravity.
				holder.ll_text.setGravity(entity.getNameGravity());
			}
		} else {
			holder.ll_text.setVisibility(View.GONE);
		}

		// 显示菜单说明
		if (!TextUtils.isEmpty(entity.getDescriptionText())) {
			// 单行显示
			holder.text_description.setSingleLine(!entity.getIsMultiRowDescription());
			holder.text_description.setGravity(entity.getDescriptionGravity());
			holder.text_description.setVisibility(View.VISIBLE);
			// Comes after setSingleLine, because setSingleLine(false) resets the maximum line
			// count; the end ellipsis then trims text beyond this count.
			holder.text_description.setMaxLines(entity.getDescriptionMaxLines());
			holder.text_description.setEllipsize(TruncateAt.END);
			holder.text_description.setText(entity.getDescriptionText());
			holder.text_description.setTextColor(entity.getDescriptionTextColor());
			holder.text_description.setTextSize(entity.getDescriptionTextSize());
		} else {
			// INVISIBLE rather than GONE, so the row keeps the description's space.
			holder.text_description.setVisibility(View.INVISIBLE);
		}
		// 菜单说明图
		if (TextUtils.isEmpty(entity.getDescriptionIco()) && entity.getDescriptionDrawable() == null
				&& entity.getDescriptionUri() == null) {
			holder.image_description.setVisibility(View.GONE);
		} else {
			// Same reset as for the icon: natural size unless a positive adapter-wide size is
			// configured.
			holder.image_description.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			holder.image_description.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			if (descriptionImageWidth > 0) {
				holder.image_description.getLayoutParams().width = descriptionImageWidth;
			}
			if (descriptionImageHeight > 0) {
				holder.image_description.getLayoutParams().height = descriptionImageHeight;
			}
			holder.image_description.setVisibility(View.VISIBLE);
			// 假如指定了说明图标.
			if (!TextUtils.isEmpty(entity.getDescriptionIco())) {
				// Precedence is resource name, then Drawable, then URI.
				Drawable dDesc = ResourceManager.getDrawable(context, entity.getDescriptionIco());
				holder.image_description.setImageDrawable(dDesc);
			} else if (entity.getDescriptionDrawable() != null) {// 如果指定了Drawable
																// 就使用指定的Drawable
				holder.image_description.setImageDrawable(entity.getDescriptionDrawable());
			} else {
				// 从网上加载说明图片
				if (imageLoader != null && imageDisplayoptions != null) {
					// Needs both loader and options; without them the view is shown but no image
					// is set on it.
					imageLoader.displayImage(entity.getDescriptionUri(), holder.image_description,
							imageDisplayoptions, animateFirstListener);
				}
			}
		}
		// 说明图标和说明说的外间距
		if (entity.getDescriptionMargin() != null) {
			((LayoutParams) holder.text_description.getLayoutParams()).setMargins(entity
					.getDescriptionMargin().getLeftMargin(),
					entity.getDescriptionMargin().getTopMargin(), entity.getDescriptionMargin()
							.getRightMargin(), entity.getDescriptionMargin().getBottomMargin());
			((LayoutParams) holder.image_description.getLayoutParams())
					.setMargins(entity.getDescriptionMargin().getLeftMargin(), entity
							.getDescriptionMargin().getTopMargin(),
							entity.getDescriptionMargin().getRightMargin(), entity
									.getDescriptionMargin().getBottomMargin());
		}

		// 菜单整体高度.
		if (itemHeight > 0) {
			// The height steps run in order and later ones win: the adapter height, then an entry
			// minimum, which switches to WRAP_CONTENT, then an entry fixed height. With itemHeight
			// 50 and a minimum of 80, the row wraps its content and is at least 80 tall; adding a
			// fixed 60 sets the height to 60.
			holder.rl_template_content.getLayoutParams().height = itemHeight;
		}
		// 菜单项最小高度.
		if (entity.getMinMenuItemHeightPixel() > 0) {
			holder.rl_template_content.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			holder.rl_template_content.setMinimumHeight(entity.getMinMenuItemHeightPixel());
		}
		// 菜单项高度
		if (entity.getMenuItemHeightPixel() > 0) {
			holder.rl_template_content.getLayoutParams().height = entity.getMenuItemHeightPixel();
		}

		// 设置菜单说明图点击事件
		if (entity.getDescriptionClickListener() != null) {
			holder.text_description.setOnClickListener(entity.getDescriptionClickListener());
		} else {
			// Like the icon listener, a recycled row drops the handler of another row.
			holder.text_description.setOnClickListener(null);
			holder.text_description.setClickable(false);
		}

		// 显示菜单选择图
		if (entity.getIsShowArrow()) {
			holder.text_more.setVisibility(View.VISIBLE);
			// The arrow is the resource lib_arrow_small, drawn as the left compound drawable of a
			// TextView whose text is emptied.
			Drawable dOrg = ResourceManager.getDrawable(context,
					ResourceManager.getDrawableId(context, "lib_arrow_small"));

			holder.text_more.setCompoundDrawablesWithIntrinsicBounds(dOrg, null, null, null);
			holder.text_more.setText("");
			((LayoutParams) holder.text_more.getLayoutParams()).setMargins(5, 0, 5, 0);
		} else {
			holder.text_more.setVisibility(View.GONE);
		}
		// The row's payload: render, click and long-click all parse this text as JSON, so if
		// toString does not give a JSON object they log an error and skip their callback.
		holder.text_tag.setTag(entity.toString());
		if (renderListener != null) {
			try {
				// Runs on every bind after the row is filled, so the callback can change any
				// child; its exceptions are logged and the row is still returned.
				View tagView = holder.findViewById(ResourceManager.getId(context, "text_tag"));
				JSONObject jso = new JSONObject(tagView.getTag().toString());
				renderListener.onItemRender(entity.getMenuId(), holder, jso);
			} catch (Exception e) {
				Log.error("菜单打开失败：", e);
			}
		}
		// A new listener is attached on each bind; it reads clickListener at click time, so a
		// listener set after rows were bound still applies.
		holder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Searches inside the clicked row, so it reads this row's own tag.
					View tagView = v.findViewById(ResourceManager.getId(context, "text_tag"));
					JSONObject jso = new JSONObject(tagView.getTag().toString());
					if (clickListener != null) {
						clickListener.onItemClick(v, jso);
					}
				} catch (Exception e) {
					Log.error("菜单打开失败：", e);
				}
			}
		});
		holder.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				try {
					View tagView = view.findViewById(ResourceManager.getId(context, "text_tag"));
					JSONObject jso = new JSONObject(tagView.getTag().toString());
					if (longClickListener != null) {
						longClickListener.onItemLongClick(view, jso);
					}
				} catch (Exception e) {
					Log.error("菜单长按事件打开失败：", e);
				}
				// Always consumes the long press, even with no listener or after an error, so no
				// click follows it.
				return true;
			}
		});
		return holder;
	}

	/**
	 * 获取文本的高度.<br />
	 * 
	 * @param tv
	 * @return
	 */
	public int parseTextViewHeight(TextView tv) {
		int height = 0;
		// Needs a TextView that has already been laid out. The result is the bottom of the last
		// line plus the top and bottom compound padding: lines ending at 60 with padding 8 on each
		// side give 76.
		Layout layout = tv.getLayout();
		int desired = layout.getLineTop(tv.getLineCount());
		int padding = tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
		height = desired + padding;
		return height;
	}

	/**
	 * Optional; getView and the row listeners skip a callback that is null.
	 */
	private onMenuItemRenderListener renderListener;
	private onMenuItemClickListener clickListener;
	private onItemLongClickListener longClickListener;

	/**
	 * 菜单项自绘事件.<br />
	 * 
	 * @param listener
	 */
	public void setItemRenderListener(onMenuItemRenderListener listener) {
		this.renderListener = listener;
	}

	/**
	 * 菜单打开事件.<br />
	 * 
	 * @param listener
	 */
	public void setItemClickListener(onMenuItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 菜单长按事件.<br />
	 * 
	 * @param listener
	 */
	public void setItemLongClickListener(onItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	/******** 以下为图片加载 *********/

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized, so concurrent contains and add calls on this shared list cannot corrupt
		 * it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in only on its first completed load; later loads, even into other
				// views, show at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * tag receives the entry's menu id, vMenu the row view and md the parsed row tag.
	 */
	public interface onMenuItemRenderListener {
		/**
		 * 菜单项自绘.<br />
		 */
		public void onItemRender(String tag, View vMenu, JSONObject md);
	}

	/**
	 * vMenu is the clicked row and md its parsed tag.
	 */
	public interface onMenuItemClickListener {
		/**
		 * 菜单项点击事件.<br />
		 */
		public void onItemClick(View vMenu, JSONObject md);
	}

	public interface onItemLongClickListener {
		/**
		 * 菜单项长按事件.<br />
		 */
		public void onItemLongClick(View vMenu, JSONObject md);
	}

	/**
	 * 根据指定的dpiValue返回本地分辩率.<br />
	 * 
	 * @param dpiValue
	 * @return
	 */
	public int dip2px(float dpiValue) {
		// Rounds half up: 11 dp at density 1.5 gives 16.5 + 0.5 = 17 pixels.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpiValue * scale + 0.5f);
	}

	public class Holder {
		public LinearLayout rl_template;
		public ImageView image_logo;
		public LinearLayout rl_template_content;
		public LinearLayout ll_text;
		public TextView text_title;
		public TextView text_sub_title;
		public ImageView image_description;
		public Button button_description;
		public TextView text_description;
		public TextView text_alpha;
		public TextView text_more;
		public ToggleButton toggle_description;
		public TextView text_tag;
	}
}
