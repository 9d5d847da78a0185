/*
 * Base Android application that sets up shared services at startup and holds app-wide state for
 * the activities of the process. onCreate publishes the instance, then sets up the image loader,
 * then builds a per-day log file under the log path, then starts the sharing SDK. Activities
 * register themselves on a static stack, which closeAll, closeSubAll, restart and exit drain to
 * finish them. Image display options are built on demand and cached by a string key. Subclasses
 * supply the default placeholder image, login class name, app id, agent name and chat-screen
 * state.
 */
package com.dalvito.app.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalvito.app.business.activity.GeneralMainActivity;
import com.dalvito.app.business.db.DatabaseHelper;
import com.dalvito.app.common.UserInfo;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.PathUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Subclasses must implement the abstract getters below; getImageLoaderDefaultRes is called
 * whenever an options request passes 0 as its placeholder id.
 */
public abstract class BaseApplication extends Application {
	/**
	 * Application 实例
	 */
	protected static BaseApplication mInstance = null;

	/**
	 * Log日志实例
	 */
	private static Logger Log = Logger.getLogger(BaseApplication.class);

	/**
	 * 打开的Activitys
	 */
	protected static Stack<Activity> openActivitys = new Stack<Activity>();

	public static BaseApplication getInstance() {
		return mInstance;
	}

	/**
	 * Stays null until setupImageLoaderConfig runs, which uses this null check to configure the
	 * loader only once.
	 */
	public ImageLoader imageLoader;

	// 百度地图
	public BMapManager mBMapManager = null;

	/**
	 * Listener passed to BMapManager.init; it only logs, and network codes other than 2 and 3 are
	 * ignored.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2：网络连接错误；3：网络数据错误
			if (iError == 2) {
				Log.error("\u767e\u5ea6\u5730\u56fe:\u6388\u6743\u5931\u8d25,\u7f51\u7edc\u6545\u969c");
			} else if (iError == 3) {
				Log.error("\u767e\u5ea6\u5730\u56fe:\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u68c0\u7d22\u6761\u4ef6");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any non-zero permission code counts as a failure, and the code is appended to the
			// logged message.
			if (iError != 0) {
				Log.error("\u767e\u5ea6\u5730\u56fe\uff1a\u6388\u6743\u5931\u8d25,\u6388\u6743\u6545\u969c\uff0c\u8bf7\u68c0\u67e5\u6388\u6743key\u662f\u5426\u6709\u6548,\u5e76\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6b63\u5e38!error:" + iError);
			} else {
				Log.info("\u767e\u5ea6\u5730\u56fe\u6388\u6743\u6210\u529f");
			}
		}
	}

	/**
	 * Directory for log files; it stays empty until onCreate fills it.
	 */
	protected String logPath = "";
	/**
	 * 无身份验证的Activity
	 */
	protected Map<Activity, Boolean> noAuthentications = new HashMap<Activity, Boolean>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// One try covers every step, so if an early step throws, the later ones are skipped and
		// only a console message is printed.
		try{
			mInstance = this;
			// 配置imageLoader
			setupImageLoaderConfig();
			//配置日志引擎
			logPath = PathUtils.getLogPath(mInstance);
			// Must run after logPath is assigned, because the log file name is built from it.
			setLogConfig();
			
			// 设置context
			UserInfo.SetApplicationContext(mInstance);
			// 初始化 分享SDK
			ShareSDK.initSDK(mInstance);
			System.out.println("/*******************welcome*******************/");
		}catch(Exception e){
			System.out.println("Application \u521d\u59cb\u5316\u5931\u8d25\uff1a"+e.getMessage());
		}
	}

	/** 获取主界面引用 */
	public GeneralMainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * Null until a main activity calls setMainActivity, so callers of getMainActivity must handle
	 * null.
	 */
	private GeneralMainActivity mainActivity = null;

	public void setMainActivity(GeneralMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public Activity popTopActivity() {
		// Removes and returns the most recently pushed activity without finishing it.
		return openActivitys.pop();
	}

	public void pushActivity(Activity activity) {
		// add appends to the end of the underlying Vector, the same top position that push uses.
		openActivitys.add(activity);
	}

	/**
	 * 弹出指定的Activity。
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			// Removes only the first matching entry counted from the bottom; if the same activity
			// was pushed twice, one copy stays.
			openActivitys.remove(activity);
		}
	}

	public Activity getTopActivity() {
		return openActivitys.peek();
	}

	/**
	 * 设置该界面无身份验证
	 * 
	 * @param activity
	 */
	public void putNoAuthentication(Activity activity) {
		// The key check keeps repeated calls from rewriting the entry, and a null activity is
		// ignored.
		if (activity != null && !noAuthentications.containsKey(activity)) {
			noAuthentications.put(activity, true);
		}
	}

	/**
	 * 设置该界面为需要身份验证的
	 * 
	 * @param activity
	 */
	public void removeNoAuthentication(Activity activity) {
		if (activity != null && noAuthentications.containsKey(activity)) {
			noAuthentications.remove(activity);
		}
	}

	/**
	 * 判断该Activity是否为无需身份验证的
	 * 
	 * @param activity
	 * @return true 无需验证 ；false ：需要身份验证
	 */
	public boolean isNoAuthentication(Activity activity) {
		// Null is treated as needing authentication.
		if (activity == null)
			return false;
		return noAuthentications.containsKey(activity);
	}

	/**
	 * Plain flag with no link to noAuthentications; only setAuthentication changes it.
	 */
	protected boolean isAuthentication = false;

	public boolean isAuthentication() {
		return isAuthentication;
	}

	public void setAuthentication(boolean isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	/**
	 * 需要重载该方法设置聊天界面是否在top上
	 * 
	 * @return
	 */
	public abstract boolean isChatActivityInTop();

	/**
	 * 设置日志引擎
	 */
	@SuppressLint("SimpleDateFormat")
	protected void setLogConfig() {
		try{
			// configure() applies all settings at once, so every setter has to be called before
			// it.
			LogConfigurator logConfigurator =  new LogConfigurator();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String fileDate=sdf.format(new Date());
			// Example: a log path of /x gives /x/<yyyy-MM-dd>.log; the date is taken once at
			// startup, so a process running past midnight keeps writing the earlier day's file.
			logConfigurator.setFileName(logPath + "/"+fileDate+".log");
			logConfigurator.setRootLevel(Level.DEBUG);
			// The root level DEBUG records everything, while loggers under org.apache record only
			// errors.
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			// 1024 * 1024 * 5 = 5,242,880 bytes as the size limit per log file.
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);// 5M
			logConfigurator.setImmediateFlush(true);
			logConfigurator.configure();
			
			System.out.println("\u65e5\u5fd7\u5f15\u64ce\u542f\u52a8\u6210\u529f");
		}catch(Exception e){
			System.out.println("\u65e5\u5fd7\u5f15\u64ce\u542f\u52a8\u5931\u8d25:"+e);
			Log.error("\u65e5\u5fd7\u5f15\u64ce\u542f\u52a8\u5931\u8d25:", e);
		}
	}
	
	
	
	/**
	 * 设置引擎管理器,目前作为百度地图的配置
	 * @param context
	 */
	public void initEngineManager(Context context) {
		// The manager is created once and reused, but init runs again on every call with the
		// map_key meta value and a fresh listener.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init(ConfigurationManager.getMetaValue(context,
				"map_key").toString(), new MyGeneralListener())) {
			Log.error("\u767e\u5ea6\u5730\u56fe:BMapManager \u521d\u59cb\u5316\u9519\u8bef!");
		}
	}

	/**
	 * 配置ImageLoader
	 */
	public void setupImageLoaderConfig() {
		// Repeated calls do nothing after the first; ImageLoader.getInstance returns one
		// process-wide loader.
		if (imageLoader == null) {
			this.imageLoader = ImageLoader.getInstance();
			// LIFO loads the most recently requested images first,
			// denyCacheImageMultipleSizesInMemory keeps one size of each image in memory, and disk
			// cache file names are MD5 hashes.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).threadPriority(
					Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs()
					.build();
			// Initialize ImageLoader with configuration.
			imageLoader.init(configuration);
		}
	}

	/**
	 * Cache of built options keyed by strings that the public getters compose from their
	 * arguments; entries are never removed.
	 */
	public HashMap<String, DisplayImageOptions> options = new HashMap<String, DisplayImageOptions>();

	public DisplayImageOptions getDefaultDispayImageOptions() {
		String key = "default";
		// Passing 0 as the placeholder makes the private builder use getImageLoaderDefaultRes, and
		// 0 round pixels gives a corner radius of 0.
		return getCustomDisplayImageOptions(key, 0, 0, ImageScaleType.EXACTLY);
	}

	public DisplayImageOptions getResDefaultDisplayImageOptions(
			int noResDefaultId) {
		String key = "custom_default" + noResDefaultId;
		return getCustomDisplayImageOptions(key, noResDefaultId, 0,
				ImageScaleType.EXACTLY);
	}

	public DisplayImageOptions getRoundDisplayImageOptions(int roundPixels) {
		// Example: getRoundDisplayImageOptions(8) caches under "round8" and builds options with
		// the default placeholder, an 8-pixel corner radius and EXACTLY scaling.
		String key = "round" + roundPixels;
		return getCustomDisplayImageOptions(key, 0, roundPixels,
				ImageScaleType.EXACTLY);
	}

	public DisplayImageOptions getCustomDisplayImageOptions(
			ImageScaleType imageScaleType) {
		// The key is only the enum name, such as "EXACTLY", so each scale type shares one entry.
		String key = imageScaleType.name();
		return getCustomDisplayImageOptions(key, 0, 0, imageScaleType);
	}

	public DisplayImageOptions getCustomDisplayImageOptions(int roundPixels,
			ImageScaleType imageScaleType) {
		String key = "custom_default" + roundPixels + imageScaleType.name();
		return getCustomDisplayImageOptions(key, 0, roundPixels, imageScaleType);
	}

	public DisplayImageOptions getCustomDisplayImageOptions(
			int noResDefaultId, int roundPixels) {
		String key = "custom_default" + noResDefaultId + roundPixels;
		return getCustomDisplayImageOptions(key, noResDefaultId, roundPixels,
				ImageScaleType.EXACTLY);
	}

	public DisplayImageOptions getCustomDisplayImageOptions(
			int noResDefaultId, int roundPixels, ImageScaleType imageScaleType) {
		String key = "custom_default" + noResDefaultId + roundPixels
				+ imageScaleType.name();
		return getCustomDisplayImageOptions(key, noResDefaultId, roundPixels,
				imageScaleType);
	}

	private DisplayImageOptions getCustomDisplayImageOptions(String key,
			int noResDefaultId, int roundPixels, ImageScaleType imageScaleType) {
		// The substitution happens after the caller built the key, so a key containing 0 maps to
		// the subclass default resource.
		if (noResDefaultId == 0) {
			noResDefaultId = getImageLoaderDefaultRes();
		}
		DisplayImageOptions option;
		// A cache hit returns the stored object, so a later change to the default resource does
		// not reach options already cached.
		if (options.containsKey(key)) {
			option = options.get(key);
		} else {
			// One resource id serves as the loading, empty-URI and failure image, and images are
			// cached both in memory and on disk.
			option = new DisplayImageOptions.Builder()
					.showImageOnLoading(noResDefaultId)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(noResDefaultId)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(noResDefaultId)
					// 设置图片加载/解码过程中错误时候显示的图片
					.imageScaleType(imageScaleType).cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.displayer(new FadeInBitmapDisplayer(500))
					// 是否图片加载好后渐入的动画时间
					.displayer(new RoundedBitmapDisplayer(roundPixels)).build(); // 构建完成
			options.put(key, option);
		}
		return option;
	}

	public abstract int getImageLoaderDefaultRes();

	/**
	 * 得到登陆界面的类名
	 * 
	 * @return
	 */
	public abstract String getLoginClassName();

	/**
	 * 获取登录人的AppId
	 * @return
	 */
	public abstract String getAppId();
	
	/**
	 * 获取代理商名称
	 * @return
	 */
	public abstract String getAgentName();
	
	/**
	 * 关闭所有的Activity
	 */
	public void closeAll() {
		// Pops every entry, so the stack ends empty; null entries are dropped without being
		// finished.
		while (!openActivitys.isEmpty()) {
			Activity activity = openActivitys.pop();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有子的Activity
	 */
	public void closeSubAll() {
		// Holds the main activity found while draining, so it can be pushed back once the loop
		// ends.
		Activity main = null;
		while (!openActivitys.isEmpty()) {
			Activity activity = openActivitys.pop();
			// Every entry that is not a GeneralMainActivity is finished; main activities are never
			// finished here.
			if (activity != null && !(activity instanceof GeneralMainActivity)) {
				activity.finish();
			} else if (activity != null) {
				// If several main activities are stacked, each later pop overwrites this, so only
				// the one nearest the bottom is pushed back.
				main = activity;
			}
		}
		// 主界面仍在运行，继续留在栈中
		if (main != null) {
			openActivitys.push(main);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// exit() ends by calling System.exit(0).
		exit();
	}

	/**
	 * 重启App
	 */
	public void restart() {
		Log.debug("Restart...");
		// The database and sharing SDK are shut down before the activities are finished.
		DatabaseHelper.closeApplicationDatabase();
		ShareSDK.stopSDK(this);
		closeAll();
		Intent intent = this.getPackageManager().getLaunchIntentForPackage(
				this.getPackageName());
		// The launch intent is sent before System.exit ends this process, so the app comes back up
		// in a new process.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		System.exit(0);
	}
	/**
	 * 登出
	 */
	public void loginOut() {
		Log.debug("Login Out...");
		// The login flag is cleared before restart, because restart ends the process and nothing
		// after it runs.
		UserInfo.setLogin(false);
		restart();
	}

	/**
	 * 退出App 状态码：exit(0) 正常退出，exit(1) 非正常退出
	 * @param status
	 */
	public void exit(int status) {
		// Same teardown as restart, in the same order, but with no relaunch; status goes straight
		// to System.exit.
		Log.debug("Exit App...");
		DatabaseHelper.closeApplicationDatabase();
		ShareSDK.stopSDK(this);
		closeAll();
		System.exit(status);
	}

	/**
	 * 状态码：exit(0) 正常退出
	 */
	public void exit() {
		exit(0);
	}
}
