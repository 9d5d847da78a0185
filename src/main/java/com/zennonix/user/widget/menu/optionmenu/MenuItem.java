/*
 * Holds the data and display settings for one option-menu entry: identity, texts, two icons (menu
 * and description) and optional styling objects for the item, its texts and its icons. Each icon
 * can be given as a resource id, a Drawable or a URI. Extra JSON attributes let callers attach
 * their own fields. toString() turns only the plain identity and text fields into a JSON string,
 * for logging and comparison.
 */
package com.zennonix.user.widget.menu.optionmenu;

import android.graphics.drawable.Drawable;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem {
	private static final Logger Log = Logger.getLogger(MenuItem.class);
	
	/**
	 * Starts at 0; nothing here keeps it unique or in step with the item's list position.
	 */
	private int index = 0;
	/**
	 * These default to empty strings rather than null, so readers can use them without a null
	 * check until a setter passes null.
	 */
	private String id = "", text = "", subText = "";
	private boolean isLastLevel = false;
	
	/**
	 * Null by default, unlike the empty-string defaults above.
	 */
	private String templateId; //自定义视图模板ID
	//菜单图标
	private String icoId = "";
	/**
	 * The icon's Drawable and URI start as null, while icoId starts as an empty string.
	 */
	private Drawable icoDrawable = null;
	private String icoUri = null;
	private String descText = "";
	//描述图标
	private String descIcoId = "";
	/**
	 * Same split for the description icon: the id starts empty, and the URI and Drawable start as
	 * null.
	 */
	private String descIcoUri = null;
	private Drawable descIcoDrawable = null;
	
	//其他属性扩展，便于使用者拓展自定义属性设置
	private JSONObject extraAttributes = null;
	
	//菜单整体
	private MenuItemAttribute menuItemAttribute = null;
	//菜单文字
	private MenuTextAttribute menuTextAttribute = null;
	//菜单描述文字
	private MenuTextAttribute menuDescTextAttribute = null;
	//菜单图片
	private MenuImageAttribute menuIcoAttribute = null;
	//菜单描述图片
	private MenuImageAttribute menuDescIcoAttribute = null;
	
	/**
	 * Plain flag with no behaviour in this class; false unless a caller sets it.
	 */
	private boolean isNullItem = false;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSubText() {
		return subText;
	}
	public void setSubText(String subText) {
		this.subText = subText;
	}
	public String getIcoId() {
		return icoId;
	}
	public void setIcoId(String icoId) {
		this.icoId = icoId;
	}
	public Drawable getIcoDrawable() {
		return icoDrawable;
	}
	public void setIcoDrawable(Drawable icoDrawable) {
		this.icoDrawable = icoDrawable;
	}
	public boolean isLastLevel() {
		return isLastLevel;
	}
	public void setLastLevel(boolean isLastLevel) {
		this.isLastLevel = isLastLevel;
	}
	public String getIcoUri() {
		return icoUri;
	}
	public void setIcoUri(String icoUri) {
		this.icoUri = icoUri;
	}
	public String getDescText() {
		return descText;
	}
	public void setDescText(String descText) {
		this.descText = descText;
	}
	public String getDescIcoId() {
		return descIcoId;
	}
	public void setDescIcoId(String descIcoId) {
		this.descIcoId = descIcoId;
	}
	
	public String getDescIcoUri() {
		return descIcoUri;
	}
	public void setDescIcoUri(String descIcoUri) {
		this.descIcoUri = descIcoUri;
	}
	public Drawable getDescIcoDrawable() {
		return descIcoDrawable;
	}
	public void setDescIcoDrawable(Drawable descIcoDrawable) {
		this.descIcoDrawable = descIcoDrawable;
	}
	public JSONObject getExtraAttributes() {
		return extraAttributes;
	}
	public void setExtraAttributes(JSONObject extraAttributes) {
		this.extraAttributes = extraAttributes;
	}
	
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	
	public MenuTextAttribute getMenuTextAttribute() {
		return menuTextAttribute;
	}
	public void setMenuTextAttribute(MenuTextAttribute menuTextAttribute) {
		this.menuTextAttribute = menuTextAttribute;
	}
	public MenuTextAttribute getMenuDescTextAttribute() {
		return menuDescTextAttribute;
	}
	public void setMenuDescTextAttribute(MenuTextAttribute menuDescTextAttribute) {
		this.menuDescTextAttribute = menuDescTextAttribute;
	}
	public MenuImageAttribute getMenuIcoAttribute() {
		return menuIcoAttribute;
	}
	public void setMenuIcoAttribute(MenuImageAttribute menuIcoAttribute) {
		this.menuIcoAttribute = menuIcoAttribute;
	}
	public MenuImageAttribute getMenuDescIcoAttribute() {
		return menuDescIcoAttribute;
	}
	public void setMenuDescIcoAttribute(MenuImageAttribute menuDescIcoAttribute) {
		this.menuDescIcoAttribute = menuDescIcoAttribute;
	}
	
	public MenuItemAttribute getMenuItemAttribute() {
		return menuItemAttribute;
	}
	public void setMenuItemAttribute(MenuItemAttribute menuItemAttribute) {
		this.menuItemAttribute = menuItemAttribute;
	}
	
	public boolean isNullItem() {
		return isNullItem;
	}
	public void setNullItem(boolean isNullItem) {
		this.isNullItem = isNullItem;
	}
	
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", this.id);
			obj.put("index", this.index);
			obj.put("text", this.text);
			obj.put("subText", this.subText);
			obj.put("isLastLevel", this.isLastLevel);
			obj.put("descText", this.descText);
			if(extraAttributes != null){
				obj.put("extraAttributes", this.extraAttributes.toString());
			}
		} catch (JSONException e) {
			// On a JSON error the failure is logged and the keys put so far are still returned, so
			// the output can be partial rather than an exception.
			Log.error("菜单JSON对象转换失败：", e);
		}
		
		return obj.toString();
	}
}
