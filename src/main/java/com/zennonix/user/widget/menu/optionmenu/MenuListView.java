/*
 * A ListView that hands all of its menu behaviour to one MenuViewAdapter, created in the
 * constructor and owned by this view. Each setter forwards to that adapter: data, template id,
 * image loader and options, default attribute objects and callbacks. bind() attaches the adapter
 * to the list, so items appear only after it is called, and later data changes are pushed with
 * notifyDataSetChanged(). The nested interfaces define the callbacks; each one receives the row
 * view together with its MenuItem.
 */
package com.zennonix.user.widget.menu.optionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用MenuListView显示业务对象列表
 */
public class MenuListView extends ListView  {
	
	/**
	 * Both constructors end up creating this adapter, so every setter can call it without a null
	 * check.
	 */
	private MenuViewAdapter adapter = null;

    /**
     * The standard two-argument form, which layout inflation uses when the view is declared in
     * XML.
     */
    public MenuListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new MenuViewAdapter(context);
    }

    public MenuListView(final Context context) {
        // Code-only construction, with no XML attributes.
        this(context, null);
    }
    
    public void setTemplateId(String templateId){
    	adapter.setTemplateId(templateId);
    }
    
    public void setDataSource(List<MenuItem> listMenus){
    	adapter.setDataSource(listMenus);
    }
    
    /**
     * Attaches the adapter to the list; until this runs, the ListView shows nothing from the
     * configured data.
     */
    public void bind(){
    	setAdapter(adapter);
    }
    
    /**
     * 通知列表重新绑定数据，重新绘制
     */
    public void notifyDataSetChanged(){
    	adapter.notifyDataSetChanged();
    }
    
    public void setImageLoader(ImageLoader imageLoader){
    	adapter.setImageLoader(imageLoader);
    }
    
    public void setImageDisplayoptions(DisplayImageOptions imageDisplayoptions){
    	adapter.setImageDisplayoptions(imageDisplayoptions);
    }
    
    /**
     * Default settings for the whole item, which the adapter receives to use when a MenuItem has
     * none of its own.
     */
    public void setDefaultMenuItemAttribute(MenuItemAttribute defaultMenuItemAttribute) {
    	adapter.setDefaultMenuItemAttribute(defaultMenuItemAttribute);
    }
    /**
     * 设置默认 文字属性
     * @param defaultMenuTextAttribute
     */
    public void setDefaultMenuTextAttribute(MenuTextAttribute defaultMenuTextAttribute) {
    	adapter.setDefaultMenuTextAttribute(defaultMenuTextAttribute);
    }
    /**
     * 设置默认 描述属性
     * @param defaultMenuDescTextAttribute
     */
    public void setDefaultMenuDescTextAttribute(MenuTextAttribute defaultMenuDescTextAttribute) {
    	adapter.setDefaultMenuDescTextAttribute(defaultMenuDescTextAttribute);
    }
    /**
     * 设置默认 图标属性
     * @param defaultMenuIcoAttribute
     */
    public void setDefaultMenuIcoAttribute(MenuImageAttribute defaultMenuIcoAttribute) {
    	adapter.setDefaultMenuIcoAttribute(defaultMenuIcoAttribute);
    }
    /**
     * 设置默认 描述图标属性
     * @param defaultMenuDescIcoAttribute
     */
    public void setDefaultMenuDescIcoAttribute(MenuImageAttribute defaultMenuDescIcoAttribute) {
    	adapter.setDefaultMenuDescIcoAttribute(defaultMenuDescIcoAttribute);
    }
    
    /**
     * 当菜单渲染时获取回调
     * @param onItemRenderListener
     */
    public void setOnMenuRenderListener(OnMenuItemRenderListener onItemRenderListener){
    	adapter.setItemRenderListener(onItemRenderListener);
    }
    /**
     * 当菜单点击时获取回调
     * @param onItemClickListener
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener onItemClickListener){
    	// Separate from ListView's own setOnItemClickListener; this callback receives the MenuItem
    	// instead of a position and id.
    	adapter.setItemClickListener(onItemClickListener);
    }
    /**
     * 当列表单元长按时获取业务对象菜单
     * @param itemLongClickListener
     */
    public void setOnMenuItemLongClickListener(MenuListView.OnItemLongClickListener itemLongClickListener){
    	// The parameter type is qualified because ListView also inherits
    	// AdapterView.OnItemLongClickListener; this form names the nested menu interface.
    	adapter.setItemLongClickListener(itemLongClickListener);
    }
    
    /**
     * 当列表单元图标单击时获取回调
     * @param onIcoClickListener
     */
	public void setOnMenuIcoListener(OnMenuIcoListener onIcoClickListener) {
		adapter.setOnMenuIcoListener(onIcoClickListener);
	}
	/**
     * 当列表单元描述图标单击时获取回调
     * @param onIcoClickListener
     */
	public void setOnDescIcoListener(OnDescIcoListener onIcoClickListener) {
		adapter.setOnDescIcoListener(onIcoClickListener);
	}
    
    /**
     * Used only through setOnMenuItemClickListener.
     */
    public static interface OnMenuItemClickListener{
        /**
         * 菜单项点击时的回调函数
         * @param view 菜单项视图
         * @param menuItem 菜单数据对象
         */
    	void onItemClick(View view, MenuItem menuItem);
    }
    
    public static interface OnItemLongClickListener{
        /**
         * 长按时的回调函数
         */
    	void onItemLongClick(View view, MenuItem menuItem);
    }
    
    public static interface OnMenuItemRenderListener{
        /**
         * 单元项渲染时的回调函数
         * @param view 菜单项视图
         * @param menuItem 菜单数据对象
         */
    	void onItemRender(View view, MenuItem menuItem);
    }
    
    /**
     * Has the same method signature as OnMenuIcoListener, but it is a separate type, so the two
     * icon clicks are registered separately.
     */
    public static interface OnDescIcoListener{
        /**
         * 描述图标单击时的回调函数
         */
    	void onIcoClick(View view, MenuItem menuItem);
    }
    
    public static interface OnMenuIcoListener{
        /**
         * 菜单图标单击时的回调函数
         */
    	void onIcoClick(View view, MenuItem menuItem);
    }
}
