/*
 * Holds an id and a name for one drop-down entry and turns them into JSON object text through
 * toString.
 */
package com.dalvito.app.plugin.controls.dropdownlist;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉列表项信息对象
 */
public class ListItemInfo {

	/**
	 * 日志
	 */
	private final static Logger Log = Logger.getLogger(ListItemInfo.class);

	/**
	 * 主键
	 */
	private String id;

	/**
	 * 名称
	 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// A failed put is only logged; a null field is left out, because JSONObject.put with a
		// null value removes the key.
		JSONObject o = new JSONObject();
		try{
			o.put("id", id);
			o.put("name", name);
		}catch(JSONException e){
			Log.error("下拉列表项JSON对象转换失败：",e);
		}
		return o.toString();
	}
}
