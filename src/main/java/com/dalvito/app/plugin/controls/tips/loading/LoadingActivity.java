/*
 * Screen started by Loading that either only shows a loading panel (the onlyShow extra) or runs a
 * task. In the task case it parses the JSON string in the "parameters" extra, applies the message,
 * progress, background and timeout options, then runs an optional SyncTask built by reflection and
 * the Loading callback on an AsyncTask. A watcher thread waits on that task for up to
 * delayedExcute milliseconds and reports interruption, errors or timeout through taskFailed on the
 * main thread. Task outcomes finish the activity and hand the result or the exception to the
 * callbacks.
 */
package com.dalvito.app.plugin.controls.tips.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	private static final Logger Log = Logger.getLogger(LoadingActivity.class);
	private String parameters = "";
	private TextView txtTip = null;
	private LinearLayout LoadPanel = null;
	/**
	 * Task timeout in milliseconds; 30 seconds unless the options carry a "delayed" value.
	 */
	private Long delayedExcute = 30000l;
	private Context context = null;
	private Loading.CallBack callback = null;
	/**
	 * Created while this activity is constructed on the main thread, so runnables posted to it run
	 * on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceManager.getLayoutId(this, "control_loading"));
		txtTip = (TextView)this.findViewById(ResourceManager.getId(this, "txt_tip"));
		this.LoadPanel = (LinearLayout)this.findViewById(ResourceManager.getId(this, "panel_loading"));
		// An alpha of 180 out of 255 leaves the panel background about 70% opaque.
		this.LoadPanel.getBackground().setAlpha(180);
		
		boolean onlyShow = getIntent().getBooleanExtra("onlyShow", false);
		// Registers before the hidden check so Loading.hide() can finish this screen once it
		// exists.
		Loading.getInstance().setLoadingActivity(this);
		if(onlyShow){
			String loadingMessage = getIntent().getStringExtra("loadingMessage");			
			if(!TextUtils.isEmpty(loadingMessage)){
				this.txtTip.setText(loadingMessage);
			}	
			if(this.LoadPanel != null){
				this.LoadPanel.setVisibility(View.VISIBLE);
			}
			// Covers hide() being called before this screen was created: the flag is already set,
			// so the screen closes at once.
			if(Loading.getInstance().isHidden()){
				this.finish();
			}
		}else{
			this.excute();
		}
	}
	
	
	protected void excute(){
		try {
			// Callback and context come from the Loading singleton, which sets them just before
			// starting this activity; that context, not this activity, is what the handler's
			// constructor receives.
			this.callback = Loading.getInstance().getCallback();
			this.context = Loading.getInstance().getContext();
			Intent intent = this.getIntent();
			if(intent.hasExtra(SyncTask.PARAMETERS)){
				this.parameters = intent.getStringExtra(SyncTask.PARAMETERS);
			}
			// parameters starts as "" and stays so when the extra is absent; parsing "" then
			// throws, and the catch below finishes the activity.
			if(this.parameters != null){
				final JSONObject o = new JSONObject(this.parameters);
				String handler = null;
				if(o.has(SyncTask.HANDLER)){
					handler = o.getString(SyncTask.HANDLER);
				}
				
				//显示相关信息
				if(o.has(SyncTask.LOADING_MESSAGE)){
					String message = o.getString(SyncTask.LOADING_MESSAGE);
					this.txtTip.setText(message);
				}
				
				boolean isShowProgress = true;
				if(o.has(SyncTask.SHOW_PROGRESS)){
					isShowProgress = o.getBoolean(SyncTask.SHOW_PROGRESS);
				}
				if(this.LoadPanel != null && isShowProgress){
					this.LoadPanel.setVisibility(View.VISIBLE);
				}
				
				//载入界面背景
				if(o.has(SyncTask.BACKGROUND)){
					this.getWindow().setBackgroundDrawableResource(o.getInt(SyncTask.BACKGROUND));
				}
				
				
				//任务超时
				if(o.has(SyncTask.EXCUTE_DELAYED)){
					this.delayedExcute = o.getLong(SyncTask.EXCUTE_DELAYED);
				}				
				
				SyncTask myAsync = null;
				if(handler != null){
					// handler must name a class with a public constructor taking a Context;
					// SyncTask's constructor then casts that argument to Activity.
					Class<?> app = Class.forName(handler);
					Constructor<?> constructor = app.getConstructor(Context.class);
					myAsync = (SyncTask) constructor.newInstance(this.context);
				}
				
				final LoadAsyncTask loadTask = new LoadAsyncTask();
				// The SyncTask, which may be null, and the callback both receive the options
				// object o as input to their doInBackground.
				loadTask.execute(myAsync, this.callback, o);
				
				
				//执行超时线程
				Thread myThread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	try {
		            		// Blocks this watcher thread, not the UI, until the task finishes or
		            		// delayedExcute elapses; a normal finish just lets the thread end.
		            		loadTask.get(delayedExcute, TimeUnit.MILLISECONDS);
		            	} catch (InterruptedException e) {
		            		Log.error("任务执行中断：", e);
		            		taskFailed(o, e);
		                } catch (ExecutionException e) {
		                	Log.error("任务执行出错：", e);
		                	taskFailed(o, e);
		                } catch (TimeoutException e) {
		                	Log.error("任务执行超时：", e);
		                	// A cancelled task never reaches onPostExecute, so its foreground step
		                	// does not run after the failure.
		                	loadTask.cancel(true);
		                	taskFailed(o, e);
		                }
		            }
		        });

		        myThread.start();		
			}
		} catch (Exception e) {
			// The callback receives null in place of the options object here.
			this.finish();
			if(this.callback != null){
				this.callback.exception(null, e);
			}
			Log.error("任务执行失败：", e);
		}
	}
	
	protected void taskFailed(final JSONObject o, final Exception e){
		// Posted so that finish and the callback run on the main thread rather than on the watcher
		// thread.
		this.mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				LoadingActivity.this.finish();
				if(LoadingActivity.this.callback != null){
					LoadingActivity.this.callback.exception(o,e);
				}
			}
		});
	}
	
	
	protected class LoadAsyncTask extends AsyncTask<Object, Void, Object>{
		private SyncTask syncTask = null;
		private Loading.CallBack syncCallBack = null;
		private JSONObject jsonObject = null;
		

		@Override
		protected Object doInBackground(Object... params) {			
			Object o = null;
			// Argument order matches execute(myAsync, callback, o).
			syncTask = (SyncTask) params[0];
			syncCallBack = (Loading.CallBack) params[1];
			jsonObject = (JSONObject) params[2];
			JSONObject result = null;
			
			 try {
				 if(syncTask != null){
			    	 result = syncTask.doInBackground(jsonObject);
				 }
				 
				 if(syncCallBack != null){
					 // When both are present, the callback's result replaces the SyncTask's, so
					 // onPostExecute gives the callback's result to both doInForeground methods.
					 result = syncCallBack.doInBackground(jsonObject);
				 }
				 o = result;
			 } catch (Exception e) {
				 // The exception is returned as the outcome instead of thrown, so onPostExecute
				 // can tell a failure from a JSONObject result.
				 o = e;
				 Log.error("任务执行失败：", e);
			 }			
			return o;
		}
		
		@Override
		protected void onPostExecute(Object outcome){
			 if(outcome instanceof Exception){
				 LoadingActivity.this.finish();
				 if(this.syncCallBack != null){
					 this.syncCallBack.exception(jsonObject, (Exception) outcome);
				 }
			 }else{
				 JSONObject result = null;
				 
				 try {
					 // When neither a task nor a callback exists, the outcome is null and so is
					 // the result passed on.
					 result = (JSONObject) outcome;

					 if(this.syncTask != null){
						 syncTask.doInForeground(result);
					 }
					 if(this.syncCallBack != null){
						 this.syncCallBack.doInForeground(result);
					 }
					 // Runs after both foreground steps, so on success the screen stays up until
					 // they return.
					 LoadingActivity.this.finish();
					 Log.info("任务已经执行完毕,返回信息：" + result);
				 } catch (Exception e) {
					 LoadingActivity.this.finish();
					 Log.error("任务执行失败：", e);
					 // Only the callback is told of failures; SyncTask has no exception hook.
					 if(this.syncCallBack != null){
						 this.syncCallBack.exception(result, e);
					 }
				 }
			 }
		 }
	}
}
