/*
 * Shows each GalleryData's thumbnail in a grid cell. Every cell is a 120 dp high FrameLayout
 * holding one center-cropped ImageView; it is built once and reused through a ViewHolder kept in
 * the cell's tag. Thumbnails load through the supplied Universal Image Loader, with a
 * gallery_empty placeholder while loading, for empty URLs and on failure, and are cached in memory
 * and on disk as RGB_565 bitmaps. A tap on an image goes to the OnItemClickListener with that
 * ImageView, whose tag holds the bound position.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.TypeConverter;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    /**
     * UIL
     */
    private ImageLoader imageLoader = null;

    /**
     * Imageview中需要显示的数据
     */
    private List<GalleryData> listData = null;

    /**
     * 表示上下文
     */
    private Context context;

    /**
     * 点击事件
     */
    private GridImageAdapter.OnItemClickListener onItemClickListener = null;

    //显示图片的设置
    private DisplayImageOptions options;

    /**
     * 构造函数
     * @param context 上下文
     * @param imageLoader 图片载入器
     * @param data  定义的数据集
     */
    public GridImageAdapter(Context context, ImageLoader imageLoader, List<GalleryData> data) {
        // One placeholder covers loading, an empty URI and failure, so a broken thumbnail looks
        // the same as one still loading.
        int defaultImageId = ResourceManager.getDrawableId(context, "gallery_empty");
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageId)
                .showImageForEmptyUri(defaultImageId)
                .showImageOnFail(defaultImageId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        this.imageLoader = imageLoader;
        this.context = context;
        // The list is held by reference, and getCount and getView read it directly, so it must be
        // non-null.
        this.listData = data;
    }

    @Override
    public int getCount() {
        return this.listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 组件的显示布局
     *
     * @return
     */
    private ViewGroup buildView() {
        FrameLayout frameLayout = new FrameLayout(this.context);
        // The height is fixed at 120 dp converted to pixels, and the width fills the grid column.
        int itemHeight = TypeConverter.dip2px(this.context, 120);
        //定义布局
        AbsListView.LayoutParams frameLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
        frameLayout.setLayoutParams(frameLayoutParams);

        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        ImageView imageView = new ImageView(this.context);
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription("Image");
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is the first and only child, which is how getView reads it back with
        // getChildAt(0).
        frameLayout.addView(imageView, imageLayoutParams);

        return frameLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryData entity = this.listData.get(position);
        // A recycled view is assumed to be one that buildView made, carrying a ViewHolder tag.
        ViewGroup view = (ViewGroup)convertView;
        final GridImageAdapter.ViewHolder clickHolder;
        GridImageAdapter.ViewHolder holder;

        if(view == null) {
            view = this.buildView();

            holder = new GridImageAdapter.ViewHolder();
            assert view != null;
            holder.imageView = (ImageView)view.getChildAt(0);

            view.setTag(holder);
        } else {
            holder = (GridImageAdapter.ViewHolder)view.getTag();
        }
        // The tag holds the position of the current bind, also on a recycled view.
        holder.imageView.setTag(position);

        // Runs on every bind, so a reused ImageView is pointed at this row's thumbnail URL.
        this.imageLoader.displayImage(entity.getThumbUrl(), holder.imageView, this.options);
        clickHolder = holder;
        // Each bind replaces the old listener with a new one. onItemClickListener is read at tap
        // time, so a listener set after binding still receives taps.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(clickHolder.imageView);
                }
            }
        });

        return view;
    }

    /**
     * 设置点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(GridImageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 图片项的点击事件
     */
    public interface OnItemClickListener {
         public void onClick(View v);
    }

    /**
     * 视图持有对象
     */
    public class ViewHolder {
        ImageView imageView;
    }
}
