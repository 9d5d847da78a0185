/*
 * Holds the data and display settings for one menu entry: identifiers, index, icon, name and
 * sub-name, description text with its styling, margins, click listeners, state flags, item heights
 * and free-form extra attributes. Every field starts with a default, so a new instance is usable
 * before any setter runs. Extra attributes live in a JSONObject that is created on the first
 * addExtraAttribute call. toString serialises only the identifiers, texts, three of the display
 * flags and the extra attributes as JSON; drawables, listeners, colours, margins and heights are
 * left out.
 */
package com.dalvito.app.plugin.controls.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View.OnClickListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MenuInfo {

	private static final String TAG = "[MenuInfo]:";
	private static final Logger Log = Logger.getLogger(MenuInfo.class);

	/**
	 * Public marker string; nothing in this class reads it.
	 */
	public static final String ICO_NULL = "NULL";
	/**
	 * Stored as a primitive int even though its accessors use Integer.
	 */
	private int menuIndex = 0;
	private String folderId = "";
	private String menuId = "";
	private String icoId = "";
	private Drawable icoDrawable = null;
	private String icoUri = null;
	private String menuName = "";
	private String menuSubName = "";
	private String descriptionText = "";
	private int nameGravity = Gravity.CENTER_VERTICAL;
	/**
	 * Parsed once per instance into an ARGB int, so the getter returns a value ready for a text
	 * colour setter.
	 */
	private int descriptionTextColor = Color.parseColor("#666666");
	private float descriptionTextSize = 12f;
	private String descriptionIco = "";
	private String descriptionUri = null;
	private int descriptionGravity = Gravity.RIGHT;
	/**
	 * 文本距离边框的距离，像素为单位
	 */
	private Margin descriptionMargin = null;
	private int descriptionMaxLines = 2;
	/**
	 * Boolean wrappers, unlike the primitive fields, accept null through their setters, and the
	 * getters then return null.
	 */
	private Boolean isMultiRowDescription = false;
	private Drawable descriptionDrawable = null;
	private OnClickListener icoClickListener = null;
	private OnClickListener descriptionClickListener = null;
	private Boolean isSelected = false;
	// 当前菜单是否是打开状态，如果是返回true, 否则返回false
	private Boolean isOpen = false;
	private Boolean isShowArrow = true;
	private Boolean isShowMenuIco = true;
	private Boolean isDetail = false;
	/**
	 * Created lazily by addExtraAttribute; null means no extra attribute was ever added.
	 */
	private JSONObject extraAttributes = null;
	/**
	 * 菜单项的高度，像素为单位
	 */
	private int menuItemHeightPixel = 0;
	/**
	 * Kept separately from menuItemHeightPixel; 0 is the default for both.
	 */
	private int minMenuItemHeightPixel = 0;

	public int getDescriptionGravity() {
		return descriptionGravity;
	}

	public void setDescriptionGravity(int descriptionGravity) {
		this.descriptionGravity = descriptionGravity;
	}

	public Boolean getIsMultiRowDescription() {
		return isMultiRowDescription;
	}

	public void setIsMultiRowDescription(Boolean isMultiRowDescription) {
		this.isMultiRowDescription = isMultiRowDescription;
	}

	public Margin getDescriptionMargin() {
		return descriptionMargin;
	}

	/**
	 * 单位是像素
	 * 
	 * @param leftMargin
	 * @param topMargin
	 * @param rightMargin
	 * @param bottomMargin
	 */
	public void setDescriptionMarginPixel(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		// Each call replaces the margin with a new object rather than changing the old one, so a
		// Margin obtained earlier from getDescriptionMargin keeps the old values.
		this.descriptionMargin = new Margin();
		this.descriptionMargin.setLeftMargin(leftMargin);
		this.descriptionMargin.setTopMargin(topMargin);
		this.descriptionMargin.setRightMargin(rightMargin);
		this.descriptionMargin.setBottomMargin(bottomMargin);
	}

	public String getFolderId() {
		return folderId;
	}

	public int getMenuItemHeightPixel() {
		return menuItemHeightPixel;
	}

	public void setMenuItemHeightPixel(int menuItemHeightPixel) {
		this.menuItemHeightPixel = menuItemHeightPixel;

	}

	public int getMinMenuItemHeightPixel() {
		return minMenuItemHeightPixel;
	}

	public void setMinMenuItemHeightPixel(int minMenuItemHeightPixel) {
		this.minMenuItemHeightPixel = minMenuItemHeightPixel;
	}

	/**
	 * The int field is boxed on return, so this getter never returns null.
	 */
	public Integer getMenuIndex() {
		return menuIndex;
	}

	/**
	 * The argument is unboxed into an int field, so it must not be null: a null value throws
	 * NullPointerException here.
	 */
	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public int getNameGravity() {
		return nameGravity;
	}

	public void setNameGravity(int nameGravity) {
		this.nameGravity = nameGravity;
	}

	/**
	 * Returns null in three cases: no attribute has been added, the key is absent, or the JSON
	 * lookup fails (the failure is logged). Callers must cast the result to the type that was
	 * stored.
	 */
	public Object getExtraAttribute(String key) {
		Object returnValue = null;
		try {
			if ((this.extraAttributes != null) && this.extraAttributes.has(key)) {
				returnValue = this.extraAttributes.get(key);
			}
		} catch (JSONException e) {
			Log.error(TAG + "扩展属性获取失败", e);
		}
		return returnValue;
	}

	/**
	 * Creates the backing JSONObject on first use. If put throws, for example on a NaN or infinite
	 * number, the error is logged and swallowed, and the attribute is not stored. In org.json,
	 * putting a null value removes the key instead of storing it.
	 */
	public void addExtraAttribute(String key, Object value) {
		try {
			if (this.extraAttributes == null) {
				this.extraAttributes = new JSONObject();
			}
			this.extraAttributes.put(key, value);
		} catch (JSONException e) {
			Log.error(TAG + "扩展属性加入失败", e);
		}
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Boolean isOpen) {
		this.isOpen = isOpen;
	}

	public Drawable getIcoDrawable() {
		return icoDrawable;
	}

	public void setIcoDrawable(Drawable icoDrawable) {
		this.icoDrawable = icoDrawable;
	}

	public Drawable getDescriptionDrawable() {
		return descriptionDrawable;
	}

	public void setDescriptionDrawable(Drawable descriptionDrawable) {
		this.descriptionDrawable = descriptionDrawable;
	}

	public Boolean getIsDetail() {
		return isDetail;
	}

	public void setIsDetail(Boolean isDetail) {
		this.isDetail = isDetail;
	}

	public Boolean getIsShowMenuIco() {
		return isShowMenuIco;
	}

	public void setIsShowMenuIco(Boolean isShowMenuIco) {
		this.isShowMenuIco = isShowMenuIco;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getIcoId() {
		return icoId;
	}

	public void setIcoId(String icoId) {
		this.icoId = icoId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuSubName() {
		return menuSubName;
	}

	public void setMenuSubName(String menuSubName) {
		this.menuSubName = menuSubName;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	public int getDescriptionTextColor() {
		return descriptionTextColor;
	}

	public void setDescriptionTextColor(int descriptionTextColor) {
		this.descriptionTextColor = descriptionTextColor;
	}

	public float getDescriptionTextSize() {
		return descriptionTextSize;
	}

	public String getIcoUri() {
		return icoUri;
	}

	public void setIcoUri(String icoUri) {
		this.icoUri = icoUri;
	}

	public String getDescriptionUri() {
		return descriptionUri;
	}

	public void setDescriptionUri(String descriptionUri) {
		this.descriptionUri = descriptionUri;
	}

	public void setDescriptionTextSize(float descriptionTextSize) {
		this.descriptionTextSize = descriptionTextSize;
	}

	public String getDescriptionIco() {
		return descriptionIco;
	}

	public void setDescriptionIco(String descriptionIco) {
		this.descriptionIco = descriptionIco;
	}

	public Boolean getIsShowArrow() {
		return isShowArrow;
	}

	public void setIsShowArrow(Boolean isShowArrow) {
		this.isShowArrow = isShowArrow;
	}

	public OnClickListener getIcoClickListener() {
		return icoClickListener;
	}

	public void setIcoClickListener(OnClickListener icoClickListener) {
		this.icoClickListener = icoClickListener;
	}

	public OnClickListener getDescriptionClickListener() {
		return descriptionClickListener;
	}

	public void setDescriptionClickListener(OnClickListener descriptionClickListener) {
		this.descriptionClickListener = descriptionClickListener;
	}

	public int getDescriptionMaxLines() {
		return descriptionMaxLines;
	}

	public void setDescriptionMaxLines(int descriptionMaxLines) {
		this.descriptionMaxLines = descriptionMaxLines;
	}

	/**
	 * Non-static inner class, so each Margin holds a reference to the MenuInfo that created it. It
	 * can only be built from an instance, as setDescriptionMarginPixel does. All four sides
	 * default to 0.
	 */
	public class Margin {
		private int leftMargin = 0;
		private int topMargin = 0;
		private int rightMargin = 0;
		private int bottomMargin = 0;

		public int getLeftMargin() {
			return leftMargin;
		}

		public void setLeftMargin(int leftMargin) {
			this.leftMargin = leftMargin;
		}

		public int getTopMargin() {
			return topMargin;
		}

		public void setTopMargin(int topMargin) {
			this.topMargin = topMargin;
		}

		public int getRightMargin() {
			return rightMargin;
		}

		public void setRightMargin(int rightMargin) {
			this.rightMargin = rightMargin;
		}

		public int getBottomMargin() {
			return bottomMargin;
		}

		public void setBottomMargin(int bottomMargin) {
			this.bottomMargin = bottomMargin;
		}
	}

	/**
	 * Builds the JSON text fresh on every call. With org.json, a field set to null is omitted
	 * instead of written as null. Extra attributes are stored as their string form, so {"a":1}
	 * appears as "extraAttributes":"{\"a\":1}" rather than as a nested object. A JSONException is
	 * logged, and whatever was put before the failure is still returned.
	 */
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("menuId", this.menuId);
			object.put("menuIndex", this.menuIndex);
			object.put("icoId", this.icoId);
			object.put("folderId", this.folderId);
			object.put("menuName", this.menuName);
			object.put("menuSubName", this.menuSubName);
			object.put("descriptionText", this.descriptionText);
			object.put("descriptionIco", this.descriptionIco);
			object.put("isShowArrow", this.isShowArrow);
			object.put("isShowMenuIco", this.isShowMenuIco);
			object.put("isDetail", this.isDetail);
			if (this.extraAttributes != null) {
				object.put("extraAttributes", this.extraAttributes.toString());
			}
		} catch (JSONException e) {
			Log.error("菜单JSON对象转换失败：", e);
		}
		return object.toString();
	}
}
