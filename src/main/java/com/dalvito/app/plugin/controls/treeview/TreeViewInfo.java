/*
 * Mutable node of a tree view. It holds identity and parent link, an optional hierarchy code,
 * level, position index, the open, selected, detail, visible and auto-fold flags, optional
 * background colour and height, and the SlideView row drawn for it. toString writes ten of these
 * as JSON; visible, colour, height and the row are never written.
 */
package com.dalvito.app.plugin.controls.treeview;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 树形视图的结点实体
 */
public class TreeViewInfo {

	private static final Logger Log = Logger.getLogger(TreeViewInfo.class);

	/**
	 * Empty strings rather than null by default, so these keys appear in the JSON unless a setter
	 * stores null.
	 */
	private String id = "";
	private String parentId = "";
	// 层级编码，如 "3-12"，可以为空
	private String code = "";
	private String name = "";
	// 层级，1 为根结点
	private int level = 1;
	/**
	 * Stays -1 until setIndex runs; with no getter, this object exposes it only through toString.
	 */
	private int index = -1;
	private boolean isOpen = false;
	private boolean isSelected = false;
	// true:明细(文件)，false:文件夹
	private boolean isDetail = false;
	private boolean visible = true;
	// 点击时是否展开或折叠子结点
	private boolean isAutoFold = true;
	/**
	 * Both start as null, and neither appears in toString.
	 */
	private Integer itemBgColor = null;
	private Integer itemHeight = null;
	/**
	 * Links the node to the row view drawn for it; it is not written to JSON.
	 */
	private SlideView slideView = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getIsDetail() {
		return isDetail;
	}

	public void setIsDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Write-only here; the value leaves this object only through toString.
	 */
	public void setIsAutoFold(boolean isAutoFold) {
		this.isAutoFold = isAutoFold;
	}

	public Integer getItemBgColor() {
		return itemBgColor;
	}

	public void setItemBgColor(Integer itemBgColor) {
		this.itemBgColor = itemBgColor;
	}

	public Integer getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(Integer itemHeight) {
		this.itemHeight = itemHeight;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	/**
	 * The node as JSON text; the adapter parses it back and reads "index" and "isAutoFold".
	 */
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", this.id);
			object.put("parentId", this.parentId);
			object.put("code", this.code);
			object.put("name", this.name);
			object.put("level", this.level);
			object.put("index", this.index);
			object.put("isOpen", this.isOpen);
			object.put("isSelected", this.isSelected);
			object.put("isDetail", this.isDetail);
			object.put("isAutoFold", this.isAutoFold);
		} catch (JSONException e) {
			// A failed put is only logged, and the text then holds just the keys added before it.
			Log.error("树结点JSON对象转换失败：", e);
		}
		return object.toString();
	}
}
