/*
 * Keeps a local folder of HTML resources in step with the app and the server, under the user
 * resource path in the HTM type folder's html subfolder. checkCache empties that folder when the
 * installed app version differs from the stored one. downloadRes asks the server for a resource
 * version on a background thread and, if it is newer, downloads res.zip into the folder. unZipRes
 * extracts that zip in place and then deletes it. Each method builds the same folder path on its
 * own, and the last-seen app version and resource version are kept in DataCache.
 */
package com.zennonix.user.service;

import com.zennonix.user.common.DataCache;
import com.dalvito.app.business.service.BaseDataBus;
import com.dalvito.app.common.Constants;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.IOUtils;
import com.dalvito.app.utils.NetUtils;
import com.dalvito.app.utils.PathUtils;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.TypeConverter;
import com.dalvito.app.utils.ZipUtils;

import java.io.File;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 数据总线
 *
 */
public class DataBus extends BaseDataBus {

	// 日志记录器
	private static Logger Log = Logger.getLogger(DataBus.class);

	/**
	 * Creates the object on first use and keeps it in the INSTANCE field inherited from
	 * BaseDataBus; the cast is needed because that field is not typed as DataBus.
	 */
	public static DataBus getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DataBus();
		}
		return (DataBus) INSTANCE;
	}

	@Override
	public void initAppData() {
	}

	public void checkCache() {
		// 获取当前APP版本号
		String versionName = ConfigurationManager.getVersionName(this.context);
		// 获取上次APP版本号
		String oldVersionName = DataCache.getInstance().getAppVersionName(this.context);
		// Nothing happens when the stored and current app versions match, so the folder is cleared
		// at most once per version change.
		if (!oldVersionName.equals(versionName)) {
			// 清理外部缓存目录
			String downloadPath = PathUtils.getUserResourcePath(this.context) + Constants.MultimediaContentType.HTM.getType_folder() + "/html";
			File file = new File(downloadPath);
			if (file.exists() && file.isDirectory()) {
				boolean isDel = IOUtils.deleteDirFiles(downloadPath);
				// The new version is saved only if deletion succeeded, so a failed cleanup is
				// tried again on the next call.
				if (isDel) {
					DataCache.getInstance().setAppVersionName(this.context, versionName);
				}
			} else {
				// With no html folder there is nothing to clear, so the new version is recorded at
				// once.
				DataCache.getInstance().setAppVersionName(this.context, versionName);
			}
		}
	}

	/**
	 * 开始下载资源
	 */
	public void downloadRes() {
		// 开启子线程加载数据
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// 下载临时路径
					String downloadPath = PathUtils.getUserResourcePath(DataBus.this.context) + Constants.MultimediaContentType.HTM.getType_folder() + "/html";
					// 下载临时文件
					String downloadFile = downloadPath + "/res.zip";
					File downloadPathDir = new File(downloadPath);
					// Makes sure the folder exists before the zip is written into it.
					if (!downloadPathDir.exists()) {
						downloadPathDir.mkdir();
					}
					String appVersion = TypeConverter.toString(ConfigurationManager.getMetaValue(context, "app_version"));
					String resultJson = NetUtils.getStringForGetUrl(appVersion);
					JSONObject jsonObject = new JSONObject(resultJson);
					if (jsonObject.has("version")) {
						int newVersion = jsonObject.getInt("version");
						int oldVersion = DataCache.getInstance().getAppResVersion(context);
						// For example, server version 5 against cached 4 starts a download, while
						// 4 or lower does nothing.
						if (newVersion > oldVersion) {
							String resUrl = TypeConverter.toString(ConfigurationManager.getMetaValue(context, "res_url"));
							// 执行下载
							boolean result = ResourceManager.downloadFile(context, resUrl, downloadFile);
							// The resource version is stored only after a successful download, so
							// a failed download is tried again next time.
							if (result) {
								DataCache.getInstance().setAppResVersion(context, newVersion);
							} else {
								Log.error("资源下载失败,资源地址：" + resUrl);
							}
						}
					}
				} catch (Exception e) {
					// Network, JSON and download errors all end here; they are only logged, and
					// the caller is never told.
					Log.error("资源下载失败:", e);
				}
			}
		};
		// Returns at once while the download runs on, so a call to unZipRes straight after may not
		// find the zip yet.
		thread.start();
	}

	/**
	 * 解压缩资源
	 */
	public void unZipRes() {
		// 下载临时路径
		String downloadPath = PathUtils.getUserResourcePath(this.context) + Constants.MultimediaContentType.HTM.getType_folder() + "/html";
		// 下载临时文件
		String downloadFile = downloadPath + "/res.zip";
		File zipFile = new File(downloadFile);
		try {
			// With no zip present this does nothing; deleting the zip after extraction stops the
			// same archive from being extracted again.
			if (zipFile.exists()) {
				// 解压该文件
				ZipUtils.upZipFile(zipFile, downloadPath);
				// 删除该文件
				zipFile.delete();
			}
		} catch (Exception e) {
			Log.error("解压资源文件失败:", e);
		}
	}

}
