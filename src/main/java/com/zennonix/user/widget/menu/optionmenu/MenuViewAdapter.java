/*
 * Supplies the rows of an Android list from a list of MenuItem entries. Each row is built from a
 * layout template through ListLinearLayout and styled with the item's own attributes, falling back
 * to adapter-wide defaults when an item leaves one unset. getView first resolves the attributes
 * for one item into shared fields. It then fills whichever optional child views the template
 * provides and wires click handlers that forward to the registered listeners. Icons come from a
 * drawable resource name, a Drawable, or a URI loaded by Universal Image Loader, and a URI's image
 * fades in only on its first completed load. Items flagged as null items become transparent
 * spacers.
 */
package com.zennonix.user.widget.menu.optionmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonix.user.widget.menu.optionmenu.MenuListView.OnDescIcoListener;
import com.zennonix.user.widget.menu.optionmenu.MenuListView.OnItemLongClickListener;
import com.zennonix.user.widget.menu.optionmenu.MenuListView.OnMenuIcoListener;
import com.zennonix.user.widget.menu.optionmenu.MenuListView.OnMenuItemClickListener;
import com.zennonix.user.widget.menu.optionmenu.MenuListView.OnMenuItemRenderListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.utils.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 菜单适配器
 */
public class MenuViewAdapter extends BaseAdapter
{

    /**
     * Starts as an empty list so getCount returns 0 before any data is set; setDataSource stores
     * the caller's list by reference, so the caller's later edits are what the next getView and
     * getCount see.
     */
    private List<MenuItem> coll = new ArrayList<MenuItem>();
    private Context context;
    /**
     * The loader and its options are used only when an icon has no resource name and no Drawable,
     * so both must be set before such rows are drawn.
     */
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imageDisplayoptions = null;
    private static final Logger Log = Logger.getLogger(MenuViewAdapter.class);

    /**菜单单项默认布局属性*/
    private MenuItemAttribute defaultMenuItemAttribute= null;
    /**菜单单项布局属性*/
    private MenuItemAttribute menuItemAttribute= null;
    /**默认文本属性*/
    private MenuTextAttribute defaultMenuTextAttribute= null;
    /**文本属性*/
    private MenuTextAttribute menuTextAttribute= null;
    /**默认描述文本属性*/
    private MenuTextAttribute defaultMenuDescTextAttribute= null;
    /**描述文本属性*/
    private MenuTextAttribute menuDescTextAttribute= null;
    /**默认图标属性*/
    private MenuImageAttribute defaultMenuIcoAttribute= null;
    /**菜单图标属性*/
    private MenuImageAttribute menuIcoAttribute= null;
    /**默认描述图标属性*/
    private MenuImageAttribute defaultMenuDescIcoAttribute= null;
    /**描述图标属性*/
    private MenuImageAttribute menuDescIcoAttribute= null;

    /**模板标识*/
    private String templateId = "";
    /**默认模板标识*/
    private String defaultTemplateId = "";

    /**
     * The context is used to create spacer views, passed to template creation and resource-name
     * lookup, and read for screen density in dip2px.
     */
    public MenuViewAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * 设置数据源
     * */
    public void setDataSource(List<MenuItem> coll)
    {
        // A null argument is ignored and the previous list is kept, so coll itself is never null.
        if (coll != null)
        {
            this.coll = coll;
        }
    }

    /**
     * 设置默认菜单单项默认布局属性
     *
     * @param defaultMenuItemAttribute
     */
    public void setDefaultMenuItemAttribute(MenuItemAttribute defaultMenuItemAttribute) {
        // Defaults apply to any item whose own attribute is null and are read again on every
        // getView, so a change affects rows drawn after it.
        this.defaultMenuItemAttribute = defaultMenuItemAttribute;
    }

    /**
     * 设置默认文本属性
    *
    * @param defaultMenuTextAttribute
    */
    public void setDefaultMenuTextAttribute(MenuTextAttribute defaultMenuTextAttribute) {
        this.defaultMenuTextAttribute = defaultMenuTextAttribute;
    }

    /**
     * 设置默认描述文本属性
    *
    * @param defaultMenuDescTextAttribute
    */
    public void setDefaultMenuDescTextAttribute(MenuTextAttribute defaultMenuDescTextAttribute) {
        this.defaultMenuDescTextAttribute = defaultMenuDescTextAttribute;
    }

    /**
     * 设置默认图标属性
    *
    * @param defaultMenuIcoAttribute
    */
    public void setDefaultMenuIcoAttribute(MenuImageAttribute defaultMenuIcoAttribute) {
        this.defaultMenuIcoAttribute = defaultMenuIcoAttribute;
    }

    /**
     * 设置默认描述图标属性
    *
    * @param defaultMenuDescIcoAttribute
    */
    public void setDefaultMenuDescIcoAttribute(MenuImageAttribute defaultMenuDescIcoAttribute) {
        this.defaultMenuDescIcoAttribute = defaultMenuDescIcoAttribute;
    }

    /**
     * 设置图片显示变量
    *
    * @param imageLoader
    */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置图片显示配置
    *
    * @param imageDisplayoptions
    */
    public void setImageDisplayoptions(DisplayImageOptions imageDisplayoptions) {
        this.imageDisplayoptions = imageDisplayoptions;
    }

    /**
     * 获取数据源
     * */
    public List<MenuItem> getDataSource()
    {
        return coll;
    }

    public int getCount()
    {
        // Spacer items count as rows, so they take part in positions like any other item.
        return coll.size();
    }

    public Object getItem(int position)
    {
        return coll.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the item when the list
     * changes.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 设置默认模板标识
    *
    * @param templateId
    */
    public void setTemplateId(String templateId) {
        // Sets the fallback id only; the templateId field is reassigned for every row from the
        // item's own id or this value.
        this.defaultTemplateId = templateId;
    }

    /**
     * Each of the five attribute fields is overwritten at the start of this call with the item's
     * own value or the default, so they describe the current row only while this call runs.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //获得需要显示的Item的数据
        final MenuItem entity = coll.get(position);

        //处理菜单单项布局属性
        if(entity.getMenuItemAttribute() != null){
            menuItemAttribute = entity.getMenuItemAttribute();
        }else{
            menuItemAttribute = defaultMenuItemAttribute;
        }

        //处理菜单图标属性
        if(entity.getMenuIcoAttribute() != null){
            menuIcoAttribute = entity.getMenuIcoAttribute();
        }else{
            menuIcoAttribute = defaultMenuIcoAttribute;
        }

        //处理菜单文本属性
        if(entity.getMenuTextAttribute() != null){
            menuTextAttribute = entity.getMenuTextAttribute();
        }else{
            menuTextAttribute = defaultMenuTextAttribute;
        }

        //处理描述文本属性
        if(entity.getMenuDescTextAttribute() != null){
            menuDescTextAttribute = entity.getMenuDescTextAttribute();
        }else{
            menuDescTextAttribute = defaultMenuDescTextAttribute;
        }

        //处理描述图标属性
        if(entity.getMenuDescIcoAttribute() != null){
            menuDescIcoAttribute = entity.getMenuDescIcoAttribute();
        }else{
            menuDescIcoAttribute = defaultMenuDescIcoAttribute;
        }

        //空白占位项
        if(entity.isNullItem()){
            // A spacer never reuses convertView and always returns a new plain View; its height is
            // taken from the resolved item attribute in pixels, so a height of 20 gives a
            // transparent 20-pixel gap.
            convertView = new View(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, menuItemAttribute.getHeight());
            convertView.setLayoutParams(params);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
            //判断是否设置模板
            if(!TextUtils.isEmpty(entity.getTemplateId()))
            {
                templateId = entity.getTemplateId();
            }
            else
            {
                templateId = defaultTemplateId;
            }

            // The view returned by createInstance replaces convertView, so the styling, handlers
            // and return value below all act on that row view.
            ListLinearLayout holder = ListLinearLayout.createInstance(context, convertView, templateId);
            convertView = holder;

            //item总体背景色
            if(holder.rl_template !=null && menuItemAttribute !=null && menuItemAttribute.getBackgroundColor()!=0){
                holder.rl_template.setBackgroundColor(menuItemAttribute.getBackgroundColor());
            }

            //item总体预设
            if(holder.rl_template_content !=null && menuItemAttribute !=null){
                //模板最小高度
                if(menuItemAttribute.getMinHeight() !=0){
                    // Minimum height switches the content to wrap_content; a non-zero height,
                    // checked next, then overrides it. For example, minHeight 80 with height 120
                    // gives a fixed 120 with a minimum of 80, while minHeight 80 alone grows from
                    // 80 with its content.
                    holder.rl_template_content.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    holder.rl_template_content.setMinimumHeight(menuItemAttribute.getMinHeight());
                }
                //模板高度
                if(menuItemAttribute.getHeight() !=0){
                    holder.rl_template_content.getLayoutParams().height = menuItemAttribute.getHeight();
                }

                //item总体内边距预设
                holder.rl_template_content.setPadding(menuItemAttribute.getPaddingLeft(), menuItemAttribute
                		.getPaddingTop(), menuItemAttribute.getPaddingRight(), menuItemAttribute.getPaddingBottom());
                // The cast requires rl_template_content to sit inside a LinearLayout, since its
                // layout params come from its parent.
                LinearLayout.LayoutParams rl_templateParams = ((LinearLayout.LayoutParams)holder.rl_template_content
                		.getLayoutParams());
                rl_templateParams.setMargins(menuItemAttribute.getMarginLeft(),
                		menuItemAttribute.getMarginTop(),
                		menuItemAttribute.getMarginRight(),
                		menuItemAttribute.getMarginBottom());

            }


            //菜单图标
            if(holder.image_logo != null){

                //菜单图标属性设置
                holder.image_logo.setVisibility(menuIcoAttribute != null ? menuIcoAttribute.getVisibility() : View.VISIBLE);
                // With no icon attribute the icon is made visible; a width or height of 0 keeps
                // the template's size for that side.
                if(menuIcoAttribute != null){
                    if(menuIcoAttribute.getWidth() !=0){
                        holder.image_logo.getLayoutParams().width = menuIcoAttribute.getWidth();
                    }
                    if(menuIcoAttribute.getHeight() !=0){
                        holder.image_logo.getLayoutParams().height = menuIcoAttribute.getHeight();
                    }
                }

                //图标资源赋值
                if(entity.getIcoId().trim().length() != 0){
                    // The resource name is turned into a drawable id through ResourceManager each
                    // time the row is drawn.
                    int id = ResourceManager.getDrawableId(context, entity.getIcoId());
                    holder.image_logo.setImageResource(id);
                }
                else if(entity.getIcoDrawable() != null)
                {
                    holder.image_logo.setImageDrawable(entity.getIcoDrawable());
                }
                //否则按URI地址进行图片显示加载读取
                else
                {
                    // The shared listener fades the image in only the first time this URI finishes
                    // loading.
                    imageLoader.displayImage(entity.getIcoUri(), holder.image_logo, imageDisplayoptions, animateFirstListener);
                }

                //图标点击事件
                if(menuIcoListener != null){
                    // The listener is attached only if one is registered at bind time; the
                    // anonymous class captures this row's entity, so the callback gets the item
                    // shown rather than the last one bound.
                    holder.image_logo.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            menuIcoListener.onIcoClick(v, entity);
                        }
                    });
                }
            }

            // 菜单文本
            if(holder.ll_text != null){

                // The whole text block is hidden only when both main and sub text are empty;
                // otherwise each line is shown or hidden on its own.
                if(TextUtils.isEmpty(entity.getText()) && TextUtils.isEmpty(entity.getSubText())){
                    holder.ll_text.setVisibility(View.GONE);

                }else{
                    holder.ll_text.setVisibility(View.VISIBLE);

                    //主文本
                    if(holder.text_title != null){
                        // The title is styled before its text is checked, so styling is applied
                        // even when the title ends up hidden; the sub-title gets no text attribute
                        // and keeps the template's look.
                        setTextAttribute(holder.text_title, menuTextAttribute);
                        if(!TextUtils.isEmpty(entity.getText())){
                            holder.text_title.setVisibility(View.VISIBLE);
                            holder.text_title.setText(entity.getText());
                        }else{
                            holder.text_title.setVisibility(View.GONE);
                        }
                    }

                    //副文本
                    if(holder.text_sub_title != null){
                        if(!TextUtils.isEmpty(entity.getSubText())){
                            holder.text_sub_title.setVisibility(View.VISIBLE);
                            holder.text_sub_title.setText(entity.getSubText());
                        }else{
                            holder.text_sub_title.setVisibility(View.GONE);
                        }
                    }
                }
            }

            //描述文本框
            if(holder.text_description != null){
                // The description is styled from the resolved description attribute, which is
                // separate from the title's.
                setTextAttribute(holder.text_description, menuDescTextAttribute);
                if(!TextUtils.isEmpty(entity.getDescText())){
                    holder.text_description.setVisibility(View.VISIBLE);
                    holder.text_description.setText(entity.getDescText());
                }else{
                    // INVISIBLE rather than GONE keeps the description's space, so rows with and
                    // without a description keep the same layout.
                    holder.text_description.setVisibility(View.INVISIBLE);
                }
            }

            //菜单描述图标
            if(holder.image_description != null){

                //图标显示属性设置
                if(menuDescIcoAttribute != null){
                    // As with the main icon, a width or height of 0 keeps the template's size.
                    if(menuDescIcoAttribute.getWidth() !=0){
                        holder.image_description.getLayoutParams().width = menuDescIcoAttribute.getWidth();
                    }
                    if(menuDescIcoAttribute.getHeight() !=0){
                        holder.image_description.getLayoutParams().height = menuDescIcoAttribute.getHeight();
                    }
                }

                // Records whether any icon source was found. Unlike the main icon, the description
                // icon is hidden when it has no resource name, no Drawable and no non-empty URI.
                // Its visibility is never taken from the attribute.
                boolean isTryDesc = false;
              //图标资源赋值
                if(entity.getDescIcoId().trim().length() != 0){
                    isTryDesc = true;
                    int id = ResourceManager.getDrawableId(context, entity.getDescIcoId());
                    holder.image_description.setImageResource(id);
                }
                else if(entity.getDescIcoDrawable() != null)
                {
                    isTryDesc = true;
                    holder.image_description.setImageDrawable(entity.getDescIcoDrawable());
                }
                //如果设置URI地址,则进行图片显示加载读取
                else if(!TextUtils.isEmpty(entity.getDescIcoUri()))
                {
                    isTryDesc = true;
                    imageLoader.displayImage(entity.getDescIcoUri(), holder.image_description, imageDisplayoptions, animateFirstListener);
                }

                //是否尝试填充图标资源
                if(isTryDesc){
                    holder.image_description.setVisibility(View.VISIBLE);
                }else{
                    holder.image_description.setVisibility(View.GONE);
                }

                //图标点击事件
                if(descIcoListener != null){
                    holder.image_description.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            descIcoListener.onIcoClick(v, entity);
                        }
                    });
                }
            }

            //绘制呈现
            if(renderListener != null)
            {
                renderListener.onItemRender(convertView, entity);
            }

            //绑定单击事件
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if(clickListener != null)
                        {
                            clickListener.onItemClick(v, entity);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.error("菜单打开失败：",e);
                    }
                }
            });

            //绑定长按事件，长按总是被消费
            convertView.setOnLongClickListener(new OnLongClickListener()
            {

                @Override
                public boolean onLongClick(View v)
                {
                	try
                    {
                        if(longClickListener != null)
                        {
                            longClickListener.onItemLongClick(v, entity);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.error("菜单长按事件打开失败：",e);
                    }
                    // Returning true consumes the long press even with no listener registered, so
                    // a context menu attached to the row is not shown.
                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * 文本属性设置：颜色与字号(像素)，为0时保留模板的值；单行，非单行时的最大行数(0不限)，
     * 省略位置按 android:ellipsize 的值(1 start, 2 middle, 3 end, 4 marquee)，为0时保留模板的值
     */
    private void setTextAttribute(TextView textView, MenuTextAttribute textAttribute){
        // A null attribute leaves the view unchanged. Single-line is always applied, so it has no
        // keep-the-template value, and max lines is ignored while single-line is on. An ellipsize
        // value of 3 indexes values()[2], which is END.
        if(textAttribute != null){
            if(textAttribute.getTextColor() != 0){
                textView.setTextColor(textAttribute.getTextColor());
            }
            if(textAttribute.getTextSize() != 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAttribute.getTextSize());
            }
            textView.setSingleLine(textAttribute.isTextSingleLine());
            if(!textAttribute.isTextSingleLine() && textAttribute.getTextMaxLines() != 0){
                textView.setMaxLines(textAttribute.getTextMaxLines());
            }
            if(textAttribute.getTextEllipsize() != 0){
                textView.setEllipsize(TextUtils.TruncateAt.values()[textAttribute.getTextEllipsize() - 1]);
            }
        }
    }

    /**
     * 计算TextView高度
     * @param textView
     * @return
     */
    public int parseTextViewHeight(TextView textView){
        // getLineTop of the line after the last one gives the laid-out text height; for example, 3
        // lines of 20 px give 60, and with 8 px compound padding at top and bottom the result is
        // 76. getLayout is null until the view has been laid out, so call this only afterwards.
        Layout layout = textView.getLayout();
        int desired = layout.getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return desired + padding;

    }

    /**
     * Called once for each non-spacer row at the end of getView; when null, no callback is made.
     */
    private OnMenuItemRenderListener renderListener;
    /**注册菜单项渲染事件
    *
    * @param renderListener
    */
    public void setItemRenderListener(OnMenuItemRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**菜单项点击事件*/
    private OnMenuItemClickListener clickListener;

    /**注册菜单项单击事件
     *
     * @param clickListener
     */
     public void setItemClickListener(OnMenuItemClickListener clickListener) {
         // Click and long-click handlers read this field when the event fires, so replacing the
         // listener also affects rows that are already bound.
         this.clickListener = clickListener;
     }

     /**菜单项长按事件*/
    private OnItemLongClickListener longClickListener;
      /**注册菜单项长按事件
       *
       * @param longClickListener
       */
      public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
          this.longClickListener = longClickListener;
      }

      /**图标点击事件*/
      private OnMenuIcoListener menuIcoListener;
      /**描述图标点击事件*/
      private OnDescIcoListener  descIcoListener;

      /**
       * 注册菜单ico图标单击事件
      *
      * @param menuIcoListener
      */
      public void setOnMenuIcoListener(OnMenuIcoListener menuIcoListener) {
          // Icon handlers are attached only to rows bound while a listener is set, but they call
          // whatever listener the field holds at tap time.
          this.menuIcoListener = menuIcoListener;
      }

      /**
       * 注册描述ico图标单击事件
      *
      * @param descIcoListener
      */
      public void setOnDescIcoListener(OnDescIcoListener descIcoListener) {
          this.descIcoListener = descIcoListener;
      }

    /** 根据分辨率转换*/
    public int dip2px(float dpValue) {
        // Multiplying by the screen density and adding 0.5 before truncation rounds to the nearest
        // pixel; for example, 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

     /**初始图片显示监听器*/
     private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every adapter instance shares one record of URIs already
         * shown; entries are never removed, so a URI is faded in only on its first completed load.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped. The cast holds because both displayImage calls in getView
            // pass ImageViews.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
     }

    /**
     * A single listener instance serves every row of this adapter; its record of shown URIs is the
     * static list shared across adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
