/*
 * Stores and reads the first-start flag under the IsFirstStart setting, which reads as true until
 * it has been saved, so it stays true until setIsFirstStart(false) is called.
 */
package com.dalvito.app.common;

import android.content.Context;

import com.dalvito.app.utils.ConfigurationManager;

public class SystemConfig {
	/**
	 * 是否第一次启动
	 * 
	 * @param context
	 *            上下文参数
	 * @param value
	 *            保存的值
	 */
	public static void setIsFirstStart(Context context, boolean value) {
		ConfigurationManager.saveSetting(context, "IsFirstStart", value);
	}

	public static boolean isFirstStart(Context context) {
		return ConfigurationManager.getSetting(context).getBoolean(
				"IsFirstStart", true);
	}
}
