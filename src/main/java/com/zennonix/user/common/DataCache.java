/*
 * Reads and writes small persistent values through ConfigurationManager's private settings: app
 * version name, resource version, member info, cookies, refresh versions and a config JSON text.
 * Each setter stores under a fixed key and its getter reads the same key, returning "" or 0 when
 * nothing has been saved. getConfig turns the stored config text into a JSONObject for callers
 * such as ToolKits.
 */
package com.zennonix.user.common;

import android.content.Context;

import com.dalvito.app.utils.ConfigurationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCache {

	private static DataCache INSTANCE =null;
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DataCache getInstance(){
		if (INSTANCE == null) {
			INSTANCE = new DataCache();
		}
		return INSTANCE;
	}
	/**
	 * 设置应用程序版本号
	 * @param context
	 * @param versionName
	 */
	public void setAppVersionName(Context context ,String versionName){
		ConfigurationManager.savePrivateSetting(context, "_version_name", versionName);
	}
	
	/**
	 * 获取应用程序版本号
	 * @param context
	 */
	public String getAppVersionName(Context context){
		// Returns "" when no version name has been saved.
		return ConfigurationManager.getPrivateSetting(context).getString("_version_name", "");
	}
	/**
	 * 设置资源版本号
	 * @param context
	 * @param resVersion
	 */
	public void setAppResVersion(Context context ,int resVersion){
		ConfigurationManager.savePrivateSetting(context, "_res_version", resVersion);
	}
	/**
	 * 获取资源版本号
	 * @param context
	 */
	public int getAppResVersion(Context context){
		// Returns 0 when no resource version has been saved.
		return ConfigurationManager.getPrivateSetting(context).getInt("_res_version", 0);
	}
	
	
	/**
	 * 设置会员登录信息
	 * @param context
	 * @param memberInfo
	 */
	public void setMemberInfo(Context context ,String memberInfo){
		ConfigurationManager.savePrivateSetting(context, "_memberinfo", memberInfo);
	}
	/**
	 * 获取会员登录信息
	 * @param context
	 */
	public String getMemberInfo(Context context){
		return ConfigurationManager.getPrivateSetting(context).getString("_memberinfo", "");
	}
	
	/**
	 * 设置cookies
	 * @param context
	 * @param cookies
	 */
	public void setCookies(Context context ,String cookies){
		ConfigurationManager.savePrivateSetting(context, "_cookies", cookies);
	}
	/**
	 * 获取cookies
	 * @param context
	 */
	public String getCookies(Context context){
		return ConfigurationManager.getPrivateSetting(context).getString("_cookies", "");
	}
	/**
	 * 设置刷新版本
	 * @param context
	 */
	public void setRefreshVersion(Context context ){
		// Stores the current time in milliseconds, so each later call saves a value at least as
		// large as the last.
		ConfigurationManager.savePrivateSetting(context, "_refresh_version", System.currentTimeMillis());
	}
	/**
	 * 获取刷新版本
	 * @param context
	 * @return
	 */
	public long getRefreshVersion(Context context){
		return ConfigurationManager.getPrivateSetting(context).getLong("_refresh_version", 0);
	}
	/**
	 * 设置刷新版本
	 * @param context
	 * @param pageId
	 */
	public void setRefreshVersion(Context context ,int pageId,long refreshVersion){
		// The key is prefixed with the page id; for example, pageId 5 uses "5_refresh_version",
		// which is kept apart from the global "_refresh_version".
		ConfigurationManager.savePrivateSetting(context, pageId+"_refresh_version", refreshVersion);
	}
	/**
	 * 获取刷新版本
	 * @param context
	 * @param pageId
	 * @return
	 */
	public long getRefreshVersion(Context context,int pageId){
		// Returns 0 for a page whose refresh version was never saved.
		return ConfigurationManager.getPrivateSetting(context).getLong(pageId+"_refresh_version", 0);
	}
	/**
	 * 设置json内容
	 * @param context
	 * @param data
	 */
	public void setConfigJson(Context context ,String data){
		ConfigurationManager.savePrivateSetting(context, "_config_json", data);
	}
	/**
	 * 获取json内容
	 * @param context
	 */
	public String getConfigJson(Context context){
		return ConfigurationManager.getPrivateSetting(context).getString("_config_json", "");
	}
	
	public JSONObject getConfig(Context context){
		// Reads through the singleton, which is the same object as this one.
		String configJson = DataCache.getInstance().getConfigJson(context);//后台配置信息
 		JSONObject json = null;
 		try {
 			// If the stored text is not valid JSON, the exception is printed and null is returned,
 			// so callers must check for null.
 			json=new JSONObject(configJson);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return json;
	}
}
