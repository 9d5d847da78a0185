/*
 * Holds the data for one grid cell: its name, where its icon comes from (icoType plus the matching
 * resource id, asset name or URI) and how a tap is handled. toString serializes a subset of the
 * fields into JSON text. For HANDLER_EVENT cells, GridViewAdapter stores that text on the icon
 * view and parses it back for its item listener.
 */
package com.dalvito.app.plugin.controls.gridview.pager;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网格视图信息对象
 */
public class GridViewInfo{

	/**
	 * 日志
	 */
	private final static Logger Log = Logger.getLogger(GridViewInfo.class);
	
	/**
	 * 图标来源：本地少量列表对象保存，没有网络消耗
	 */
	public final static int ICO_RES = 1;
	
	/**
	 * 图标来源：本地，Assets目录  
	 */
	public final static int ICO_ASSETS = 2;
	
	/**
	 * 头像：获取用户最新头像,本地没有更新需要网络访问
	 */
	public final static int ICO_HEAD = 3;
	
	/**
	 * 图标来源：网络URL
	 */
	public final static int ICO_URI = 4;

	/**
	 * 本地的资源
	 */
	public final static int HANDLER_EVENT = 0;
	
	/**
	 * 本地的动态化类
	 */
	public final static int HANDLER_CLASS = 1;
		
	/**
	 * 主键
	 */
	private String id;
	
	/**
	 * 网络图标远程地址
	 */
	private String icoUri;
	
	/**
	 * 图标资源名称
	 */
	private String icoResName;
	
	/**
	 * 图标类型，默认图标
	 */
	private int icoType = ICO_RES;
	
	/**
	 * 头像类型ID，当为个人人认证头像时有用。
	 */
	private String headTypeId;

	/**
	 * 头像默认资源图标,在未获取到头像前的默认图标
	 */
	private int defaultIcoResId;
	
	/**
	 * 本地应用图标资源
	 */
	private int icoResId;
	
	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 网格点击事件处理类型
	 */
	private int handlerType = HANDLER_EVENT;
	
	/**
	 * 图标点击事件处理类
	 */
	private String handler = "";
	
	/**
	 * 标签
	 */
	private String tag;
	
	public int getDefaultIcoResId() {
		return defaultIcoResId;
	}

	public void setDefaultIcoResId(int defaultIcoResId) {
		this.defaultIcoResId = defaultIcoResId;
	}
	
	public int getIcoType() {
		return icoType;
	}

	/**
	 * icoType decides which of icoResId, icoResName or icoUri GridViewAdapter reads; it defaults
	 * to ICO_RES.
	 */
	public void setIcoType(int icoType) {
		this.icoType = icoType;
	}

	public String getHeadTypeId() {
		return headTypeId;
	}

	public void setHeadTypeId(String headTypeId) {
		this.headTypeId = headTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHandlerType() {
		return handlerType;
	}

	/**
	 * The default is HANDLER_EVENT, so a new cell reports taps unless this is changed.
	 */
	public void setHandlerType(int handlerType) {
		this.handlerType = handlerType;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcoUri() {
		return icoUri;
	}

	public void setIcoUri(String icoUri) {
		this.icoUri = icoUri;
	}

	public String getIcoResName() {
		return icoResName;
	}

	public void setIcoResName(String iconResName) {
		this.icoResName = iconResName;
	}

	public int getIcoResId() {
		return icoResId;
	}

	public void setIcoResId(int icoResId) {
		this.icoResId = icoResId;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// icoUri, headTypeId and defaultIcoResId are not written, so a listener never sees them.
		// Because org.json's put drops a key whose value is null, unset strings are left out
		// rather than written as null.
		JSONObject o = new JSONObject();
		try{
			o.put("id", id);
			o.put("icoType", icoType);
			o.put("icoResName", icoResName);
			o.put("icoResId", icoResId);
			o.put("handlerType", handlerType);
			o.put("handler", handler);
			o.put("tag", tag);
			o.put("name", name);
		}catch(JSONException e){
			// A failed put is logged, and the fields written before it are still returned.
			Log.error("GridViewJSON对象转换失败：",e);
		}
		return o.toString();
	}

}
