/*
 * Reads and writes settings and reads package details. Two preference stores are used: the
 * app-wide default store and a per-account store. Both save paths go through one type-dispatching
 * writer and then commit. Manifest meta-data and version values are read through PackageManager,
 * and lookup failures are logged and replaced by defaults.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvito.app.common.UserInfo;

import org.apache.log4j.Logger;

/**
 * 配置信息工具类
 * 
 */

public class ConfigurationManager
{
	private static final Logger Log = Logger.getLogger(ConfigurationManager.class);

	/**
	 * 获取普通配置
	 * 
	 * @return
	 */
	public static SharedPreferences getSetting(Context c)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		return prefs;
	}

	/**
	 * 保存普通配置
	 * 
	 * @param c
	 * @param key
	 * @param value
	 */
	public static void saveSetting(Context c, String key, Object value)
	{
		SharedPreferences prefs = getSetting(c);
		Editor editor = prefs.edit();
		saveSetting(editor, key, value);
		// commit writes synchronously and also runs when the value type was not handled and
		// nothing was put.
		editor.commit();
	}

	private static void saveSetting(Editor editor, String key, Object value)
	{
		// Only Boolean, String, Integer, Long and Float are written; any other type, or null,
		// leaves the editor unchanged.
		if (value instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof String)
		{
			editor.putString(key, (String) value);
		} else if (value instanceof Integer)
		{
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long)
		{
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float)
		{
			editor.putFloat(key, (Float) value);
		}
	}

	/**
	 * 删除普通配置
	 * 
	 * @param c
	 * @param key
	 */
	public static void deleteSetting(Context c, String key)
	{
		SharedPreferences prefs = getSetting(c);
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取私有配置
	 * 
	 * @return
	 */
	public static SharedPreferences getPrivateSetting(Context c)
	{
		// Each account gets its own preferences file named after UserInfo.getAccount(), so these
		// values are kept per user.
		SharedPreferences prefs = c.getSharedPreferences(UserInfo.getAccount(),
				Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * 保存私有配置
	 * 
	 * @param c
	 * @param key
	 * @param value
	 */
	public static void savePrivateSetting(Context c, String key, Object value)
	{
		SharedPreferences prefs = getPrivateSetting(c);
		Editor editor = prefs.edit();
		saveSetting(editor, key, value);
		editor.commit();
	}

	/**
	 * 删除私有配置
	 * 
	 * @param c
	 * @param key
	 */
	public static void deletePrivateSetting(Context c, String key)
	{
		SharedPreferences prefs = getPrivateSetting(c);
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public static Object getMetaValue(Context context, String metaKey)
	{
		Bundle metaData = null;
		Object apiKey = null;
		// Returns null for null arguments, for a package lookup failure, or when the manifest has
		// no meta-data or no entry for the key.
		if (context == null || metaKey == null)
		{
			return null;
		}
		try
		{
			ApplicationInfo ai = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai)
			{
				metaData = ai.metaData;
			}
			if (null != metaData)
			{
				apiKey = metaData.get(metaKey);
			}
		} catch (NameNotFoundException e)
		{
			Log.error("获取meta值失败:", e);
		}
		return apiKey;
	}

	public static String getMetaValueString(Context context, String metaKey)
	{
		String retStr = "";
		Object value = getMetaValue(context,metaKey);
		// The cast assumes the meta value is a string; a missing key yields "".
		if(value!=null)
			retStr = (String)value;
		return retStr;
	}
	/**
	 * 获取系统版本号
	 * 
	 * @param context
	 * @return
	 */
	public static Integer getVersionCode(Context context)
	{
		Integer version = 0;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm
					.getPackageInfo(context.getPackageName(), 0);
			// Falls back to 0 when the package info cannot be read.
			version = packInfo.versionCode;
		} catch (Exception e)
		{
			Log.error("获取系统版本号失败:", e);
		}
		return version;
	}

	public static Integer getProtocolVersionCode(Context context)
	{
		String name = getVersionName(context);
		return getProtocolVersionCode(context, name);
	}

	public static Integer getProtocolVersionCode(Context context,
			String versionName)
	{
		int version = 1;
		try
		{
			String[] args = versionName.split("\\.");
			byte[] b = new byte[]
			{ Byte.parseByte(args[0]), Byte.parseByte(args[1]),
					Byte.parseByte(args[2]), Byte.parseByte(args[3]) };
			version = TypeConverter.bytesToInt(b);
		} catch (Exception e)
		{
			Log.error("获取系统版本号失败:", e);
		}
		return version;
	}

	/**
	 * app 包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * 获取系统版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context)
	{
		// Returned unchanged if the package info cannot be read; with four zero parts it still
		// parses for getProtocolVersionCode.
		String version = "0.0.0.0";
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm
					.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e)
		{
			Log.error("获取系统版本名称失败:", e);
		}
		return version;
	}

	/**
	 * 获取应用代理名称
	 * 
	 * @param appName
	 * @return
	 */
	public static String getAgentName(String appName)
	{
		// Joins the given name with the platform's release string, for example "MyApp/android/"
		// followed by the device release.
		return appName + "/android/" + Build.VERSION.RELEASE;
	}

	/**
	 * 获取APP 协议版本号
	 * 
	 * @param c
	 * @return
	 */
	public static Integer getAppProtocolVersion(Context c)
	{
		return getProtocolVersionCode(c);
	}

	/**
	 * 获取APP 协议版本号
	 * 
	 * @param c
	 * @param versionName
	 * @return
	 */
	public static Integer getAppProtocolVersion(Context c, String versionName)
	{
		return getProtocolVersionCode(c, versionName);
	}

	/**
	 * 是否为Debug版本
	 * @param c
	 * @return
	 */
	public static Boolean isDebug(Context c)
	{
		// The "debug" manifest entry must be a boolean; when it is absent the method returns null
		// rather than false.
		Object debug = getMetaValue(c, "debug");
		return (Boolean)debug;
	}
}
