package com.dalvito.app.plugin.controls.tips.loading;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Base for handler classes that LoadingActivity instantiates by name: doInBackground runs off the
 * UI thread with the options object, and doInForeground, empty by default, runs on the UI thread
 * with the result. Most constants are the option keys shared by Loading and LoadingActivity.
 */
public abstract class SyncTask {
	public final static String BACKGROUND = "background";
	public final static String SHOW_PROGRESS = "showProgress";
	public final static String LOADING_MESSAGE = "loadingMessage";
	public final static String HANDLER = "handler";
	public final static String PARAMETERS = "parameters";
	public final static String EXCUTE_DELAYED = "delayed";
	
	public final static String RESULT = "result";
	public final static String RESULT_MESSAGE = "result_message";
	
	protected Context context = null;
	protected Activity activity = null;
	 
	public SyncTask(Context activity){
		 // The argument must be an Activity; any other Context makes this cast throw
		 // ClassCastException.
		 this.activity = (Activity) activity;
		 context = activity;
	}
	
	/**
	 * 在后台执行的逻辑
	 * @return JSONObject
	 */
	public abstract JSONObject doInBackground(JSONObject parameters);
	
	
	/**
	 * 在前台执行后台执行完毕的事件
	 * @param result
	 */
	public void doInForeground(JSONObject result){}
}
