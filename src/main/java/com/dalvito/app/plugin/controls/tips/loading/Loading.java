package com.dalvito.app.plugin.controls.tips.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide launcher for LoadingActivity; the callback and context live here because an Intent
 * cannot carry them.
 */
public class Loading {
	private static final Logger Log = Logger.getLogger(Loading.class);
	private static Loading INSTANCE = null;
	private Activity loadingActivity = null;
	private Context context = null;
	private CallBack callback = null;
	/**
	 * Set by hide() and cleared by show(), so a screen that registers after hide() closes itself.
	 */
	private boolean hidden = false;
	
	
	public static Loading getInstance(){
		if(INSTANCE == null){
			INSTANCE = new Loading();
		}
		return INSTANCE;
	}
	
	public Activity getLoadingActivity() {
		return loadingActivity;
	}

	public void setLoadingActivity(Activity loadingActivity) {
		this.loadingActivity = loadingActivity;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * "onlyShow" makes LoadingActivity just display the message and run no task; call hide() to
	 * close it.
	 */
	public void show(Context c, String loadingMessage){
		Intent intent = new Intent();
		intent.setClass(c, LoadingActivity.class);
		intent.putExtra("loadingMessage", loadingMessage);
		intent.putExtra("onlyShow", true);
		hidden = false;
		c.startActivity(intent);
	}
	
	/**
	 * Closes whichever LoadingActivity registered itself last in onCreate; a shown screen not yet
	 * created closes when it is.
	 */
	public void hide(){
		hidden = true;
		if(loadingActivity != null && !loadingActivity.isFinishing()){
			loadingActivity.finish();
		}
	}

	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param parameters 参数对象，必须要包含handler对象,此对象为后台执行的指定逻辑控件
	 */
	public void open(Context c, JSONObject parameters){
		this.context = c;
		try {
			JSONObject p = new JSONObject();
			// The whole parameters object is sent as one string extra under "parameters", which
			// LoadingActivity parses back.
			p.put("parameters", parameters.toString());
			this.redict(c, p, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param parameters 参数对象，必须要包含handler对象,此对象为后台执行的指定逻辑控件
	 */
	public void open(Context c, JSONObject parameters, CallBack callBack){
		this.context = c;
		this.callback = callBack;
		try {
			JSONObject p = new JSONObject();
			p.put("parameters", parameters.toString());
			this.redict(c, p, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param callBack 回调对象，必须包含两个成员函数 doInBackground 和 doInForeground
	 */
	public void open(Context c, CallBack callBack){		
		// Empty handler and message, background 0 and timeout 0 are skipped as unset, so the
		// activity's 30000 ms default applies.
		this.open(c, "", true, "", 0x00, 0x00, callBack);
	}
	
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param isShowProgress 是否显示进度
	 */
	public void open(Context c, boolean isShowProgress, CallBack callBack){
		this.open(c, "", isShowProgress, "", 0x00, 0x00, callBack);
	}
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param loadingMessage 载入时的提示信息
	 */
	public void open(Context c, String loadingMessage, CallBack callBack){
		this.open(c, "", true, loadingMessage, 0x00, 0, callBack);
	}

	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param timeout 任务执行超时时间，避免无响应，单位毫秒
	 */
	public void open(Context c, long timeout, CallBack callBack){
		this.open(c, "", true, "", 0x00, timeout, callBack);
	}
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param handler 为后台执行的指定逻辑控件
	 * @param loadingMessage 载入时的提示信息
	 */
	public void open(Context c, String handler, String loadingMessage, CallBack callBack){
		this.open(c, handler, true, loadingMessage, 0x00, 0x00, callBack);
	}
	
	
	/**
	 * 任务执行的具体页面跳转控件
	 * @param c 上下文
	 * @param handler 为后台执行的指定逻辑控件
	 * @param isShowProgress 是否显示进度
	 * @param loadingMessage 载入时的提示信息
	 * @param backResId 载入界面时的背景色
	 * @param timeout 任务执行超时时间
	 */
	public void open(Context c, String handler, boolean isShowProgress, String loadingMessage, int backResId, long timeout, CallBack callBack){
		JSONObject o = new JSONObject();
		try {
			if(!TextUtils.isEmpty(handler)){
				o.put("handler", handler);
			}
			if(!TextUtils.isEmpty(loadingMessage)){
				o.put("loadingMessage", loadingMessage);
			}
			// Only positive values are sent; 0 means "not given".
			if(backResId > 0x00){
				o.put("background", backResId);
			}
			if(timeout > 0){
				o.put("delayed", timeout);
			}
			o.put("showProgress", isShowProgress);
			
			JSONObject parameters = new JSONObject();
			parameters.put("parameters", o.toString());
			this.redict(c, parameters, callBack);	
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Stores context and callback on the singleton before launching, so a second open() before the
	 * first activity reads them replaces them.
	 */
	private void redict(Context c, JSONObject parameters, CallBack callBack){
		this.context = c;
		this.callback = callBack;
		
		Intent intent = new Intent();
		try {
			intent.setClass(c, LoadingActivity.class);
			
			if(parameters != null){
				Iterator<?> it = parameters.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object o = parameters.get(key);
					// Only these value types are copied as extras; other values are dropped.
					if(o instanceof Boolean){
						intent.putExtra(key, (Boolean) o);	
					}else if(o instanceof String){
						intent.putExtra(key, (String) o);	
					}else if(o instanceof Integer){
						intent.putExtra(key, (Integer) o);
					}else if(o instanceof Long){
						intent.putExtra(key, (Long) o);
					}else if(o instanceof Float || o instanceof Double){
						intent.putExtra(key, (Double) o);
					}else if(o instanceof Serializable){
						intent.putExtra(key, (Serializable) o);
					}
				}
			}			
		
			// Uses the stored context rather than c; they are the same object since it was set
			// above.
			context.startActivity(intent);
		} catch (Exception e) {
			Log.error("Loading页面加载失败:", e);
		} 
	}
	
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public CallBack getCallback() {
		return callback;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	/**
	 * doInBackground runs off the UI thread; doInForeground and exception run on it.
	 */
	public abstract static class CallBack{
		public abstract JSONObject doInBackground(JSONObject parameters) throws Exception;
		public abstract void doInForeground(JSONObject result) throws Exception;
		public abstract void exception(JSONObject result, Exception exception);
	}
}
