/*
 * Loads JSON from asset files through ResourceManager.getConfigAssetsFile. Region data is parsed
 * once and kept in a static field; other files are parsed again on every call.
 */
package com.dalvito.app.utils;

import android.content.Context;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源读取类
 * 
 * 
 */
public class  AssetManager
{
	private static final Logger Log = Logger.getLogger(AssetManager.class);
	
	/**
	 * 省市区域文件
	 */
	private static String areaDataPath = "region.json";
	
	/**
	 * 省市数据区域
	 */
	private static JSONObject areaData = null;
	
	/**
	 *  获取省市区域
	 * @return JSONObject
	 */
	public static JSONObject getAreaJson(Context context)
	{
		// Lazily filled cache: a failed parse leaves it null, so the next call tries again.
		if(areaData == null)
		{
			try
			{
				areaData = new JSONObject(ResourceManager.getConfigAssetsFile(context, areaDataPath));
			} catch (Exception e)
			{
				Log.error("世界行政区解析失败:",e);
			}
		}
		return areaData;
	}
	
	/**
	 * 获取assent文件JsonObject对象
	 * @param context
	 * @param filePath 文件路径
	 * @return JSONObject
	 */
	public static JSONObject getAssentJSONObject(Context context,String filePath)
	{
		JSONObject config = null;
		try
		{
			// Returns null when the file is missing or not a JSON object.
			config = new JSONObject(ResourceManager.getConfigAssetsFile(context, filePath));
		} catch (Exception e)
		{
			Log.error("资源文件解析失败:",e);
		}
		return config;
	}
	
	/**
	 * 获取assent文件JSONArray对象
	 * @param context
	 * @param filePath
	 * @return JSONArray
	 */
	public static JSONArray getAssentJSONArray(Context context,String filePath)
	{
		JSONArray config = null;
		try
		{
			config = new JSONArray(ResourceManager.getConfigAssetsFile(context, filePath));
		} catch (Exception e)
		{
			Log.error("资源文件解析失败:",e);
		}
		return config;
	}
}
