/*
 * Checks for a newer app build and prompts the user to install it. checkUpdate downloads an update
 * config as JSON and returns it as a string only when its version is higher than the installed
 * one, or "" otherwise. That string is meant to be passed to showUpdateTip, which turns it into a
 * download URL, a local install path and a message. The message goes to a custom builder if one is
 * given, otherwise to a two-button dialog whose confirm button calls the update listener.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class Updater{

	private static final Logger Log = Logger.getLogger(Updater.class);
	
	/**
	 * 检测软件更新
	 * @param context 系统上下文环境
	 * @param updateUrl 自动更新url
	 * @return 有新版本时返回更新配置内容，否则返回空字符串
	 */
	public static String checkUpdate(Context context, String updateUrl)
			throws Exception {

		String checkNewVersion = NetUtils.getStringForGetUrl(updateUrl);
		if(!TextUtils.isEmpty(checkNewVersion)){
			// A leading U+FEFF byte-order mark is removed because the JSON parser would reject
			// text that does not start with '{'.
			checkNewVersion = checkNewVersion.replace("\ufeff", "");
		}
		
		String result = "";

		if (TextUtils.isEmpty(checkNewVersion)) {
			Log.error("更新应用失败:未找到更新配置文件");
			result = "";
		} else {
			// Malformed JSON is not caught here, so its exception reaches the caller of
			// checkUpdate.
			JSONObject update = new JSONObject(checkNewVersion);
			Integer newVersion = 1;
			Integer oldVersion = 1;

			if (!update.has("apkname") || !update.has("vername")) {
				Log.error("更新应用失败:未找到字段 apkname 或  vername");
				result = "";
			} else {
				String newVersionName = update.getString("vername");
				newVersion = ConfigurationManager
						.getProtocolVersionCode(context,newVersionName);
				oldVersion = ConfigurationManager
						.getProtocolVersionCode(context);
				// The comparison is strict, so an equal version also returns "" and counts as up
				// to date.
				if (newVersion > oldVersion) {
					result = update.toString();
				} else {
					result = "";
				}
			}
		}

		return result;
	}
	
	/**
	 * 自定义提示信息
	 */
	public static interface onCustomPromptBuildListener {
		/**
		 * 自定义提示信息
		 * @param content 提示更新项目，各更新内容通过'\n'换行
		 * @param updateUrl 更新安装包地址
		 * @param installPath 安装文件本地存储目录
		 * @param update 升级项目配置文件内容，项目应用包名 apkname ；升级项目应用包版本 vername；升级项目应用包说明文档 content
		 */
		void onBuild(String content, String updateUrl, String installPath,JSONObject update);
	}

	public static interface onUpdateClickListener {
		/**
		 * 触发检测到新版本后的动作
		 * @param dialog
		 * @param which
		 * @param updateUrl 更新安装包地址
		 * @param installPath 安装文件本地存储目录
		 */
		void onClick(DialogInterface dialog, int which,String updateUrl,String  installPath);
	}

	private static void showUpdateTip(Context context, String result,
			onUpdateClickListener listener,	onCustomPromptBuildListener customListener) {
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject update = new JSONObject(result);
				String apkname = update.getString("apkname");
				String updateUrl = update.getString("domain") + apkname;
				final String content = update.getString("content").replace(
						"<br/>", "\n");

				StringBuffer sb = new StringBuffer();
				sb.append("更新内容：\n");
				sb.append(content);

				final String  installPath=PathUtils.getInstallPath(context)+getInstallFileName(apkname);
				
				// A custom builder replaces the dialog entirely, and the click listener is not
				// used on this path.
				if(customListener!=null){
					customListener.onBuild(sb.toString(), updateUrl, installPath,update);
				}else{
					// Only the confirm button gets a handler; "暂不更新" just closes the dialog.
					Tips.showQuestionAlertDialog(context, "软件更新",sb.toString(),new String[]{"立即更新","暂不更新"},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (listener != null) {
									listener.onClick(dialog, which,updateUrl,installPath);
								}
							} catch (Exception e) {
								Log.error("更新文件失败:", e);
							}
						}
					});
				}				

			} else {
				Toast.makeText(context, "已经是最新版本,无需更新",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// This also catches missing "domain" or "content" fields and a rejected apkname, all
			// reported as a failed check.
			Log.error("检测更新失败:", e);
			Toast.makeText(context, "检测更新失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	private static String getInstallFileName(String apkname) {
		String name = new File(apkname).getName();
		// Only the last path part is kept: "x/app.apk" becomes "app.apk", while "a/.." gives ".."
		// and is rejected.
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			throw new IllegalArgumentException("apkname: " + apkname);
		}
		return name;
	}

	/**
	 * 显示更新提示
	 * @param context 系统上下文环境
	 * @param result
	 * @param listener 检测到新版本后的动作
	 */
	public static void showUpdateTip(Context context, String result,
			onUpdateClickListener listener) {
		showUpdateTip(context, result, listener, null);
	}
	/**
	 * 显示更新提示
	 * @param context 系统上下文环境
	 * @param result
	 * @param listener 自定义提示信息
	 */
	public static void showUpdateTip(Context context, String result,
			onCustomPromptBuildListener listener) {
		showUpdateTip(context, result,null,listener);
	}

	/**
	 * 读取 url 参数
	 * 
	 * @param requestUrl
	 */
	public static JSONObject getJsonFormUrl(String requestUrl) {

		// The URL is sent as a POST with an empty body.
		return NetUtils.getJsonForPostUrl(requestUrl, "");
	}
}
