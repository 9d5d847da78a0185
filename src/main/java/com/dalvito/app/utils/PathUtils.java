/*
 * Builds file-system paths for the app's data: internal files, the databases folder, and a storage
 * root. That root is external storage when it is mounted and the data directory's data/ folder
 * otherwise. Most folder helpers read a relative name from app meta-data and pass it to
 * getResourcePath, which joins the storage root, the root_path meta value and the folder, creates
 * the directory if absent, and returns it with a trailing slash. getDownLoadUrl prefixes relative
 * paths with the configured download server.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.os.Environment;

import com.dalvito.app.common.UserInfo;

import java.io.File;

import org.apache.log4j.Logger;

public class PathUtils {

	private static final Logger Log = Logger.getLogger(PathUtils.class);
	
	/**
	 * 获取应用程序根目录
	 * @param c
	 * @return
	 */
	public static String getAppPath(Context c){
		return c.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	
	/**
	 * 获取照片存储目录
	 * @param c
	 * @return
	 */
	public static String getPhotoPath(Context c){
		// Sits under the storage root, so it points to external storage only while that storage is
		// mounted.
		return getDriverPath(c) + "DCIM/Camera/";
	}
	
	
	/**
	 * 获取用户数据库目录
	 * @param c Context
	 * @return
	 */
	public static String getDatabasePath(Context c){
		// Built from the data directory and the package name rather than obtained from the system.
		return Environment.getDataDirectory() + "/data/" 
				+ ConfigurationManager.getPackageName(c) + "/databases/";
	}
	
	/**
	 * 判断SD卡是否存在
	 * @return
	 */
	public static Boolean hasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取驱动器路径,sdcard 或 手机存储器
	 * @param context
	 * @return
	 */
	public static String getDriverPath(Context context) {
		// Both branches end with '/', so callers append relative names directly.
		return hasSDCard() ? 
			   Environment.getExternalStorageDirectory() + "/" : 
			   Environment.getDataDirectory() + "/data/";
	}
	
	/**
	 * 取临时目录
	 * @param context
	 * @return
	 */
	public static String getTempPath(Context context){
		return getDriverPath(context) + "Android/" + context.getPackageName() + "/";
	}
	
	/**
	 * 获取指定名称(文件夹名称)目录,如果目录不存在则自动创建
	 * @param c
	 * @param folderName 文件夹名称
	 * @return
	 */
	public static String getResourcePath(Context c,String folderName){
		String result = "";
		try{
			// A missing root_path meta value makes toString throw; that is caught, so the caller
			// gets "" on this or any other failure.
			String rootPath = ConfigurationManager.getMetaValue(c, "root_path").toString();
			File file = new File(PathUtils.getDriverPath(c) + rootPath + folderName);
			if (!file.exists() ){
				file.mkdirs();
			}
			// getPath drops a trailing separator, so the slash is added here; for example, root
			// path app/ and folder logs on mounted storage give <external>/app/logs/.
			result = file.getPath() +  "/";
		}catch(Exception ex){
			Log.error("获取资源路径失败:",ex);
		}
		return result;
	}
	
	/**
	 * 取根目录
	 * @param c
	 * @return
	 */
	public static String getRootResourcePath(Context c){
		// An empty folder name gives the configured root directory itself.
		return PathUtils.getResourcePath(c, "");
	}
	
	/**
	 * 取当前用户资源存储目录，如果目录不存在，则自动创建
	 * @param c
	 * @return
	 */
	public static String getUserResourcePath(Context c){
		// {accountId} in the user_path template is replaced with UserInfo.getMobile(). The extra
		// '/' comes after getResourcePath's own slash, so the result ends with two separators. A
		// missing user_path throws to the caller, because toString runs outside getResourcePath's
		// catch.
		return getResourcePath(
					c, 
					ConfigurationManager.getMetaValue(c, "user_path").toString().replace("{accountId}", UserInfo.getMobile()))+"/";
	}
	
	/**
	 * 取安装文件存放路径
	 * @param c
	 * @return
	 */
	public static String getInstallPath(Context c){
		// As in the head, app head, org head and log helpers below, a missing meta key throws
		// here, before getResourcePath's catch can apply.
		return getResourcePath(c, ConfigurationManager.getMetaValue(c, "install_path").toString());
	}
	
	/**
	 * 用户头像存放路径
	 * @param c
	 * @return
	 */
	public static String getHeadPath(Context c){
		return getResourcePath(c, ConfigurationManager.getMetaValue(c, "head_path").toString());
	}
	
	/**
	 * 程序头像路径
	 * @param c
	 * @return
	 */
	public static String getAppHeadPath(Context c){
		return getResourcePath(c, ConfigurationManager.getMetaValue(c, "app_head_path").toString());
	}
	
	/**
	 * 获取机构头像路径
	 * @param c
	 * @return
	 */
	public static String getOrgHeadPath(Context c){
		return getResourcePath(c, ConfigurationManager.getMetaValue(c, "org_head_path").toString());
	}

	/**
	 * 取日志记录存放目录
	 * @param c
	 * @return
	 */
	public static String getLogPath(Context c){
		return getResourcePath(c, ConfigurationManager.getMetaValue(c, "log_path").toString());
	}
	
	/**
	 * 取应用程序meta-data 下载链接
	 * @param c
	 * @param url
	 * @return
	 */
	public static String getDownLoadUrl(Context c,String url){
		if(!url.contains("http://")){
			int port = TypeConverter.toInt( ConfigurationManager.getMetaValue(c,"download_port"));
			url = "http://"+ ConfigurationManager.getMetaValue(c, "download_server").toString()
							+ (port>0?":"+port:"") + "/"+url;
		}
		return url;
	}
}
