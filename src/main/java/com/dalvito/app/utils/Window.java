package com.dalvito.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 窗口工具类
 *
 */
public class Window {

	private static final Logger Log = Logger.getLogger(Window.class);

	/**
	 * 手机屏幕像素尺寸
	 *
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
		
		public Screen(){
			
		}
		public Screen(int widthPixels,int heightPixels){
			this.widthPixels=widthPixels;
			this.heightPixels=heightPixels;
		}
		
		@Override
		public String  toString(){
			// For example, a 1080 by 1920 screen prints "1080X1920".
			return widthPixels+"X"+heightPixels;
		}
	}

	/**
	 * 设定屏幕方向 1 横屏；其他 竖屏
	 * 
	 * @param context
	 *            系统上下文环境
	 * @param status
	 */
	public static void screenOrientation(Context context, int status) {
		// context must be an Activity, otherwise this cast throws ClassCastException.
		Activity activity = (Activity) context;
		if (status == 1) {
			// 设置横屏
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 设置竖屏
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 获取屏幕信息
	 * 
	 * @param context 系统上下文环境
	 * @return 宽X高 形式的字符串
	 */
	public static String getScreenDpi(Context context) {
		Screen screen = getScreenPix(context);
		return screen.toString();
	}

	/**
	 * 获取屏幕像素宽度、高度
	 * @param context 上下文
	 */
	public static Screen getScreenPix(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		
		// Values are in pixels of the default display.
		return new Screen(dm.widthPixels,dm.heightPixels);
	}

	/**
	 * 屏幕截图
	 * 
	 * @param context 系统上下文环境
	 * @return 截图
	 */
	public static Bitmap screenShot(Context context) {
		Activity activity = (Activity) context;

		View view = activity.getWindow().getDecorView();

		Screen  screen=getScreenPix(context);

		// The decor view is forced to lay out at screen size so the drawing cache covers the whole
		// screen.
		view.layout(0, 0, screen.widthPixels,screen.heightPixels);

		// The drawing cache stays enabled after this call. If the view has not been drawn,
		// getDrawingCache can return null and createBitmap then throws.
		view.setDrawingCacheEnabled(true);

		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());

		return bmp;
	}

	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param parameters 参数
	 */
	public static void redirectPage(Context context, Class<?> redirectPage,
			JSONObject parameters) {

		Intent intent = getRedirectPage(context, redirectPage, parameters);
		context.startActivity(intent);

	}

	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param className 将跳转的页面类名称
	 * @param parameters 参数
	 */
	public static void redirectPage(Context context, String className,
			JSONObject parameters) {

		Class<?> invokeClass;
		try {
			// className must be fully qualified. On failure the error is only logged and no
			// activity is started.
			invokeClass = Class.forName(className);
			redirectPage(context, invokeClass,parameters);
		} catch (Exception e) {
			Log.error("跳转页面失败:",e);
		}
		
		

	}
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param className 将跳转的页面类名称
	 */
	public static void redirectPage(Context context, String className) {

		Class<?> invokeClass;
		try {
			invokeClass = Class.forName(className);
			redirectPage(context, invokeClass);
		} catch (Exception e) {
			Log.error("跳转页面失败:",e);
		}
		

	}
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param className 将跳转的页面类名称
	 * @param extras 传递的参数
	 */
	public static void redirectPage(Context context, String className,Bundle extras) {

		Class<?> invokeClass;
		try {
			invokeClass = Class.forName(className);
			redirectPage(context, invokeClass,extras);
		} catch (Exception e) {
			Log.error("跳转页面失败:",e);
		}
		

	}

	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 */
	public static void redirectPage(Context context, Class<?> redirectPage) {
		// Bundle.EMPTY acts as a marker that the identity check in the four-argument overload
		// skips.
		redirectPage(context, redirectPage, Bundle.EMPTY);
	}
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param flags 指示要启动的活动应如何
	 * FLAG_GRANT_READ_URI_PERMISSION, FLAG_GRANT_WRITE_URI_PERMISSION, FLAG_DEBUG_LOG_RESOLUTION,
	 * FLAG_FROM_BACKGROUND,  FLAG_ACTIVITY_BROUGHT_TO_FRONT, FLAG_ACTIVITY_CLEAR_TOP,
	 * FLAG_ACTIVITY_FORWARD_RESULT, FLAG_ACTIVITY_MULTIPLE_TASK, FLAG_ACTIVITY_NO_HISTORY,
	 * FLAG_ACTIVITY_NO_USER_ACTION,FLAG_ACTIVITY_PREVIOUS_IS_TOP, FLAG_ACTIVITY_REORDER_TO_FRONT,
	 * FLAG_ACTIVITY_SINGLE_TOP flags 参数传递等这些常量。
	 */
	public static void redirectPage(Context context, Class<?> redirectPage,Integer flags) {
		redirectPage(context, redirectPage, Bundle.EMPTY,flags);
	}

	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param extras 传递的参数
	 */
	public static void redirectPage(Context context, Class<?> redirectPage,
			Bundle extras) {
		redirectPage(context, redirectPage, extras,null);
	}
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param extras 传递的参数
	 * @param flags 指示要启动的活动应如何
	 * FLAG_GRANT_READ_URI_PERMISSION, FLAG_GRANT_WRITE_URI_PERMISSION, FLAG_DEBUG_LOG_RESOLUTION,
	 * FLAG_FROM_BACKGROUND,  FLAG_ACTIVITY_BROUGHT_TO_FRONT, FLAG_ACTIVITY_CLEAR_TOP,
	 * FLAG_ACTIVITY_FORWARD_RESULT, FLAG_ACTIVITY_MULTIPLE_TASK, FLAG_ACTIVITY_NO_HISTORY,
	 * FLAG_ACTIVITY_NO_USER_ACTION,FLAG_ACTIVITY_PREVIOUS_IS_TOP, FLAG_ACTIVITY_REORDER_TO_FRONT,
	 * FLAG_ACTIVITY_SINGLE_TOP flags参数传递等这些常量。
	 */
	public static void redirectPage(Context context, Class<?> redirectPage,
			Bundle extras,Integer flags) {
		Intent intent = new Intent();

		intent.setClass(context, redirectPage);
		// This is an identity comparison: only the shared Bundle.EMPTY instance is skipped, while
		// any other empty bundle is still attached.
		if(extras != null && extras != Bundle.EMPTY){
			intent.putExtras(extras);
		}
		if(flags!=null){
			// setFlags replaces all existing flags rather than adding to them.
			intent.setFlags(flags);
		}
		context.startActivity(intent);

	}
	/**
	 * 跳转页面，并指定反馈
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param extras 传递的参数
	 * @param requestCode 反馈代码，如果>=0在关闭跳转页面后父页面的onActivityResult方法将被触发，并且 requestId 等于所指定的 requestCode
	 */
	public static void redirectPageForResult(Context context,Class<?>redirectPage,
			Bundle  extras,Integer requestCode){
		Intent intent=new Intent();
		Activity activity=(Activity)context;
		intent.setClass(context, redirectPage);
		if(extras != null && extras != Bundle.EMPTY){
			intent.putExtras(extras);
		}
		
		// A null requestCode throws when unboxed. A negative code starts the activity without
		// delivering a result.
		activity.startActivityForResult(intent,requestCode);
	}
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param parameters 参数
	 * @param requestCode 反馈代码，如果>=0在关闭跳转页面后onActivityResult方法将被触发，并且 requestId 等于所指定的 requestCode
	 */
	public static void redirectPageForResult(Fragment context,Class<?>redirectPage,
			JSONObject parameters,Integer requestCode){
		
		// Starting through the Fragment routes the result to the fragment's own onActivityResult.
		Intent intent = getRedirectPage(context.getActivity(), redirectPage, parameters);
		context.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * 重定向页面到 redirectPage
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param parameters 参数
	 * @param requestCode 反馈代码，如果>=0在关闭跳转页面后 onActivityResult方法将被触发，并且 requestId 等于所指定的 requestCode
	 */
	public static void redirectPageForResult(Context context,Class<?>redirectPage,
			JSONObject parameters,Integer requestCode){
		Intent intent = getRedirectPage(context, redirectPage, parameters);
		Activity activity = (Activity)context;
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * 打开手机端短信发送框
	 * @param context
	 * @param number 号码
	 * @param smsBody 短信内容
	 */
	public static  void showSmsSendBox(Context context,String number,String smsBody){
		// number is inserted into the URI unescaped.
		Uri uri = Uri.parse("smsto:" + number);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", smsBody);
		context.startActivity(it);
	}
	/**
	 * 打开无线设置窗口
	 * @param context 系统上下文环境
	 */
	public static void showWirelessWindow(Context context){
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);    
		context.startActivity(intent);
	}
	
	public static int  getWidth(Context context){
		Screen  screen=getScreenPix(context);
		return screen.widthPixels;
	}
	
	public static int getHeight(Context context){
		Screen  screen=getScreenPix(context);
		return screen.heightPixels;
	}
	
	/**
	 * 获取状态栏高度
	 * @param context
	 * @return 状态栏高度，失败时为0
	 */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimen by reflection. Any failure is
			// logged and leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimens = c.newInstance();
			int statusBarHeightId = Integer.parseInt(c.getField("status_bar_height").get(dimens).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
		} catch (Exception e) {
			Log.error("获取系统title高度失败:",e);
		}
		return statusBarHeight;
	}

	/**
	 * 返回将重定向页面 redirectPage的 Intent；
	 * @param context 系统上下文环境
	 * @param redirectPage 将跳转的页面
	 * @param parameters
	 *            参数
	 */
	public static Intent getRedirectPage(Context context,
			Class<?> redirectPage, JSONObject parameters) {
		Intent intent = new Intent();
		// If an exception occurs, the intent is still returned, carrying the extras added before
		// the failure.
		try {
			
			intent.setClass(context, redirectPage);

			if (parameters != null) {
				Iterator<?> it = parameters.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = parameters.get(key);

					// Only these six value types become extras. Nested objects, arrays and
					// JSONObject.NULL are skipped without notice.
					if (value instanceof Boolean) {
						intent.putExtra(key, ((Boolean) value).booleanValue());
					} else if (value instanceof String) {
						intent.putExtra(key, (String) value);
					} else if (value instanceof Integer) {
						intent.putExtra(key, ((Integer) value).intValue());
					} else if (value instanceof Long) {
						intent.putExtra(key, ((Long) value).longValue());
					} else if (value instanceof Double) {
						intent.putExtra(key, ((Double) value).doubleValue());
					} else if (value instanceof Float) {
						intent.putExtra(key, ((Float) value).floatValue());

					}
				}
			}

		} catch (Exception e) {
			Log.error("组建页面失败:", e);
		}
		return intent;

	}

	/**
	 * Reassigned on every getView call, so it holds only the inflater of the most recent context.
	 */
	private static LayoutInflater mInflater = null;

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param context 系统上下文环境
	 * @param sourceLayoutId 来源容器布局ID
	 * @param sourceContainerId 来源容器ID
	 * @param targetLayoutId 将加载页面布局ID
	 * @return 页面视图对象
	 */
	public static View loadPage(Context context, int sourceLayoutId,
			int sourceContainerId, int targetLayoutId) {
		ViewGroup viewGroup = (ViewGroup) Window.getView(context,
				sourceLayoutId, sourceContainerId);
		return loadPage(context, viewGroup, targetLayoutId);
	}

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param context 系统上下文环境
	 * @param sourceLayoutId 来源容器布局ID
	 * @param sourceContainerId 来源容器ID
	 * @param viewLayout 将加载页面布局对象
	 * @return 页面视图对象
	 */
	public static View loadPage(Context context, int sourceLayoutId,
			int sourceContainerId, View viewLayout) {
		ViewGroup viewGroup = (ViewGroup) Window.getView(context,
				sourceLayoutId, sourceContainerId);
		return loadPage(context, viewGroup, viewLayout);
	}

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param context 系统上下文环境
	 * @param containerId 来源容器ID
	 * @param layoutId 将加载页面布局ID
	 * @return 页面视图对象
	 */
	public static View loadPage(Context context, int containerId, int layoutId) {
		Activity activity = (Activity) context;
		ViewGroup viewGroup = (ViewGroup) activity.findViewById(containerId);
		return loadPage(context, viewGroup, layoutId);
	}

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param c 系统上下文环境
	 * @param viewGroup 来源容器
	 * @param layoutName 加载页面布局名称
	 * @return 页面视图对象
	 */
	public static View loadPage(Context c, ViewGroup viewGroup, String layoutName) {
		return loadPage(c, viewGroup, ResourceManager.getLayoutId(c, layoutName));
	}

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param context 系统上下文环境
	 * @param viewGroup 来源容器
	 * @param layoutId 加载页面布局ID
	 * @return 页面视图对象
	 */
	public static View loadPage(Context context, ViewGroup viewGroup,
			int layoutId) {
		View messageView = getView(context, layoutId);
		return loadPage(context, viewGroup, messageView);
	}

	/**
	 * 加载页面，并将其设定到指定容器中
	 * @param context 系统上下文环境
	 * @param viewGroup 目标容器，原有子视图将被清除
	 * @param viewContent 将加载的视图
	 * @return 页面视图对象
	 */
	public static View loadPage(Context context, ViewGroup viewGroup,
			View viewContent) {
		// All existing children of the container are removed before the new content is added.
		viewGroup.removeAllViews();
		viewGroup.addView(viewContent);
		return viewContent;
	}

	/**
	 * 获取 layout 布局内ID为viewId的视图对象
	 * @param context 系统上下文环境
	 * @param layoutId 来源容器布局ID
	 * @param viewId 来源容器ID
	 * @return 来源容系统视图对象
	 */
	public static View getView(Context context, Integer layoutId, Integer viewId) {
		// An Activity showing the view gives the one on screen, so content loaded into it shows.
		if (context instanceof Activity && ((Activity) context).findViewById(viewId) != null) {
			return ((Activity) context).findViewById(viewId);
		}
		View v = getView(context, layoutId);
		// Otherwise this inflates a fresh copy of the layout, so the result is not the view on
		// screen. It is null when viewId is absent from the layout.
		return v.findViewById(viewId);
	}

	/**
	 * 获取 layout 布局内视图对象
	 * @param c 系统上下文环境
	 * @param layoutName 来源容器布局名称
	 * @return 来源容系统视图对象
	 */
	public static View getView(Context c, String layoutName) {
		return getView(c,  ResourceManager.getLayoutId(c, layoutName));
	}

	/**
	 * 获取 layout 布局内视图对象
	 * @param context 系统上下文环境
	 * @param layoutId 来源容器布局ID
	 * @return 来源容器布局视图对象
	 */
	public static View getView(Context context, Integer layoutId) {
		mInflater = LayoutInflater.from(context);
		// With a null root, the layout_* attributes on the layout's top element are not turned
		// into layout params.
		View page = mInflater.inflate(layoutId, null);
		return page;
	}

	/**
	 * 获取请求参数
	 * @param context
	 * @param key 参数关键字
	 * @param c 对象类型
	 * @return 参数值，类型不支持时为null
	 */
	public static Object getParameters(Context context, String key, Class<?> c) {
		Activity ac = (Activity) context;
		Intent intent = ac.getIntent();

		// Missing keys give null for String, false for Boolean and 0 for Integer. Any other
		// requested class returns null.
		return c == String.class ? intent.getStringExtra(key) : (c == Boolean.class ? intent
				.getBooleanExtra(key, false)
				: (c == Integer.class ? intent.getIntExtra(key, 0) : null));
	}
	
	/**
	 * 获取请求参数
	 * @param context
	 * @param key 参数关键字
	 * @return 参数值，不存在时为null
	 */
	public static String getParameters(Context context, String key) {
		Activity ac = (Activity) context;
		Intent intent = ac.getIntent();
		// The hasExtra check makes an absent key return null explicitly.
		return intent.hasExtra(key) ? intent.getStringExtra(key) : null;
	}
}
