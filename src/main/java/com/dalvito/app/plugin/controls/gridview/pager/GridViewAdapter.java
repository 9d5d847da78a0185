/*
 * Binds one page of GridViewInfo cells to a grid, optionally followed by an extra "add new" cell.
 * The constructor copies this page's slice of the full list. Setters configure icon size, text
 * style, an image loader and two listeners, and getView reads them on each bind, so they need to
 * be set before the grid draws. Each item's icon comes from a resource id, an asset bitmap or a
 * URI according to its icoType. HANDLER_EVENT items pass their JSON form to the item listener when
 * tapped.
 */
package com.dalvito.app.plugin.controls.gridview.pager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvito.app.plugin.face.emoji.ParseMsgUtil;
import com.dalvito.app.utils.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网格GridView数据绑定适配器
 *
 */
public class GridViewAdapter extends BaseAdapter {

	/**
	 * Context引用
	 */
	private Context context;
	
	/**
	 * 列表数据
	 */
	private List<GridViewInfo> mList;
	
	/**
	 * 应用包管理
	 */
	private PackageManager pm;

	/**
	 * 是否显示文本信息
	 */
	private boolean isShowText = true;
	
	/**
	 * 图标宽度
	 */
	private int icoWidth = 0;
	
	/**
	 * 图标高度
	 */
	private int icoHeight = 0;
	
	/**
	 * 文本尺寸
	 */
	private float textSize = 0;
	
	/**
	 * 文本颜色
	 */
	private int textColor = 0;
	
	/**
	 * 图像加载器
	 */
	private ImageLoader imageLoader = null;

	/**
	 * 要显示的图像操作选项
	 */
	private DisplayImageOptions options = null;
	
	/**
	 * 是否显示添加更多
	 */
	private boolean isShowAddMore = false;
	
	public GridViewAdapter(Context pContext, List<GridViewInfo> infos,int pageSize,int curIndex) {
		super();
		context = pContext;
		pm = pContext.getPackageManager();
		mList = new ArrayList<GridViewInfo>();
		// 按页装载
		int end = curIndex * pageSize;
		int start = end + pageSize;
		// The loop copies items from position end (curIndex*pageSize) up to, but not including,
		// start (end+pageSize). With pageSize 8 and curIndex 2 that is 16..23; with only 20 items
		// it is 16..19; a page past the end leaves mList empty.
		for(int i=end;i<infos.size();i++){
			if(i >= start){
				break;
			}
			mList.add(infos.get(i));
		}
	}

	public void setImageLoader(ImageLoader imageLoader,DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.options = options;
	}
	
	/**
	 * 添加更多是否显示
	 * 
	 * @param isBool
	 */
	public void isShowAddMore(boolean isBool){
		this.isShowAddMore = isBool;
	}
	
	/**
	 * 设置图标像素
	 * 
	 * @param pixel
	 */
	public void setIcoWidthPixel(int pixel){
		this.icoWidth = pixel;
	}
	/**
	 * 设置图标像素
	 * @param pixel
	 */
	public void setIcoHeightPixel(int pixel){
		this.icoHeight = pixel;
	}
	
	/**
	 * 设置图标像素
	 * 
	 * @param id
	 */
	public void setIcoWidthRes(int id){
		// getDimensionPixelOffset converts the dimension to whole pixels, dropping any fraction.
		this.icoWidth = context.getResources().getDimensionPixelOffset(id);
	}
	/**
	 * 设置图标像素
	 * @param id
	 */
	public void setIcoHeightRes(int id){
		this.icoHeight = context.getResources().getDimensionPixelOffset(id);
	}
	
	/**
	 * 设置文本字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size){
		this.textSize = size;
	}
	
	/**
	 * 设置文本颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color){
		this.textColor = color;
	}
	
	/**
	 * 设置文本颜色
	 * 
	 * @param id
	 */
	public void setTextColorRes(int id){
		this.textColor = context.getResources().getColor(id);
	}
	
	/**
	 * 设置文本颜色
	 * 
	 * @param color
	 */
	public void setTextColorName(String color){
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color and throws
		// IllegalArgumentException for anything else.
		this.textColor = Color.parseColor(color);
	}
	
	/**
	 * 是否显示文本信息
	 * 
	 * @param isBool
	 */
	public void showText(boolean isBool){
		this.isShowText = isBool;
	}
	
	/**
	 * 获取显示条数
	 */
	@Override
	public int getCount() {
		// When enabled, the add-more cell takes one extra position after the page's items.
		return mList.size() + (isShowAddMore ? 1 : 0);
	}

	/**
	 * 获取对象
	 */
	@Override
	public Object getItem(int position) {
		// Only positions below mList.size() map to an item here.
		return mList.get(position);
	}

	/**
	 * 获取对象ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The view is inflated against parent to get layout params but is not attached to it.
			convertView = LayoutInflater.from(context).inflate(ResourceManager.getLayoutId(context, "control_grid_template"), parent, false);
		}
		//图像
		ImageView appicon = (ImageView)convertView.findViewById(ResourceManager.getId(context, "sudoku_item_image"));
		//文本
		TextView appname = (TextView)convertView.findViewById(ResourceManager.getId(context, "sudoku_item_text"));
		// The trailing position is the add-more cell; its text view is left as it was.
		if (position >= mList.size()) {
			if(isShowAddMore == true){
				/* 设置图标宽度 */
				if (icoWidth != 0) {
					// Zero means "not set" for width, height, text size and color alike, so a
					// color value of 0 is never applied.
					appicon.getLayoutParams().width = icoWidth;
				}
				
				/* 设置图标高 */
				if (icoHeight != 0) {
					appicon.getLayoutParams().height = icoHeight;
				}
				int id = ResourceManager.getDrawableId(context, "lib_add_new");
				if(id != 0){
					appicon.setImageResource(id);
				}
				// The listener receives only this page's items, not the full list given to the
				// constructor.
				if(onAddMoreClickListener != null){
					appicon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							onAddMoreClickListener.onAddMore(mList);
						}
					});
				}
			}
		} else {
			GridViewInfo info = mList.get(position);
			if (isShowText) {
				appname.setVisibility(View.VISIBLE);
				appname.setText(info.getName());
			} else {
				appname.setVisibility(View.GONE);
			}
			// 设置字体颜色
			if(textColor != 0){
				// Color and size are applied only when set, so a recycled view keeps what it
				// already had otherwise.
				appname.setTextColor(textColor);
			}
			// 设置字号
			if(textSize != 0){
				appname.setTextSize(textSize);
			}
			// 显示图标
			int icoType = info.getIcoType();
			// ICO_HEAD and any other value match no case, so no image is set for them here.
			switch(icoType){
				case GridViewInfo.ICO_RES:
					appicon.setImageResource(info.getIcoResId());
					break;	
				case GridViewInfo.ICO_ASSETS:
					String resName = info.getIcoResName();
					Bitmap bitmap = ParseMsgUtil.getfaceImage(context,resName);
					appicon.setImageBitmap(bitmap);
					break;
				case GridViewInfo.ICO_URI:
					String uri = info.getIcoUri();
	                // Without setImageLoader, URI icons are not loaded.
	                if(imageLoader != null){
	                	imageLoader.displayImage(uri,appicon,options);
	                }
	                break;
			}
			
			/* 设置图标宽度 */
			if (icoWidth != 0) {
				appicon.getLayoutParams().width = icoWidth;
			}
			
			/* 设置图标高 */
			if (icoHeight != 0) {
				appicon.getLayoutParams().height = icoHeight;
			}
			
			/* 图标点击事件绑定 */
			int handlerType = info.getHandlerType();
			// Only HANDLER_EVENT gets a click listener here; HANDLER_CLASS items get none from
			// this method.
			switch(handlerType){
				case GridViewInfo.HANDLER_EVENT:
					// The JSON text is stored on the view and parsed again on every tap, so the
					// listener gets a new JSONObject for each click. If parsing fails, the
					// listener is not called.
					appicon.setTag(info.toString());
					appicon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(clickListener != null){
								try {
									JSONObject o = new JSONObject(v.getTag().toString());
									clickListener.onItemClick(o);
								} catch (JSONException e) {
								}
							}
						}
					});
					break;
			}
		}
		return convertView;
	}

	/**
	 * 网格点击事件
	 * 
	 *
	 */
	private onGridItemClickListener clickListener;

	/**
	 * 添加更多事件
	 * 
	 *
	 */
	private onAddMoreClickListener onAddMoreClickListener;
	
	/**
	 * 设置网格点击事件
	 * 
	 * @param clickListener
	 */
	public void setItemClickListener(onGridItemClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * 设置添加更多事件
	 * 
	 * @param clickListener
	 */
	public void setAddMoreClickListener(onAddMoreClickListener clickListener){
		this.onAddMoreClickListener = clickListener;
	}
	
	/**
	 * 网格点击事件监听
	 * 
	 *
	 */
	public interface onGridItemClickListener{
		/**
		 * Receives the fields written by GridViewInfo.toString(), not the GridViewInfo object
		 * itself.
		 */
		public void onItemClick(JSONObject o);
	}
	
	/**
	 * 添加更多事件监听
	 * 
	 *
	 */
	public interface onAddMoreClickListener{
		public void onAddMore(List<GridViewInfo> list);
	}

}
