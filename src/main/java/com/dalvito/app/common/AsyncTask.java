/*
 * Runs callback-driven work on one shared pool of ten threads, all started when the class loads.
 * Each submitted task calls excute, then passes its return value to result; an exception from
 * either step goes to exception along with whatever excute had returned, null if excute itself
 * threw. CallBack tasks also carry an item and a JSON input, while MessageCallBack tasks get only
 * the context. The pool is static and shared by the whole process, so close stops it for every
 * caller.
 */
package com.dalvito.app.common;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class AsyncTask {
	public static Boolean isStartMutilTask = false;
	public static Integer taskCounter = 0;
	public static Integer completeTaskCounter = 0;
	private static final ExecutorService EXECUTOR_SERVICE = Executors
			.newFixedThreadPool(10);
	static {
		((ThreadPoolExecutor) EXECUTOR_SERVICE).prestartAllCoreThreads();
	}

	public abstract static class MessageCallBack {
		public abstract <T> T excute(Context context) throws Exception;

		public abstract <T> void exception(Context context, T item,
				Exception ex);

		public abstract <T> void result(Context context, T item)
				throws Exception;
	}
	/**
	 * callBack路由器
	 */
	public abstract static class CallBack {
		public abstract <T> JSONObject excute(Context context, T item,
				JSONObject jsonObject) throws Exception;

		public abstract <T> void result(Context context, T item,
				JSONObject jsonObject) throws Exception;

		public abstract <T> void exception(Context context, T item,
				JSONObject jsonObject, Exception ex);
	}

	public static <T> void excuteAsyncTask(Context context, T item,
			JSONObject jsonImages, CallBack callBack) {
		AsyncTasker<T> asyncTasker = new AsyncTasker<T>(context, item,
				jsonImages, callBack);
		// Returns at once; the callbacks run later on a pool thread, and a null callBack makes the
		// task do nothing.
		EXECUTOR_SERVICE.execute(asyncTasker);
	}

	public static <T> void excuteSendMessageTask(Context context,
			MessageCallBack callBack) {
		MessageAsyncTasker<T> asyncTasker = new MessageAsyncTasker<T>(context,
				callBack);
		EXECUTOR_SERVICE.execute(asyncTasker);
	}

	public static List<Runnable> close() {
		// shutdownNow interrupts running tasks and returns those still queued; the pool cannot be
		// restarted, so the executor rejects any later submission.
		return EXECUTOR_SERVICE.shutdownNow();
	}

	private static class AsyncTasker<T> implements Runnable,
			Callable<Boolean> {
		private final JSONObject jsonParameters;
		private final Context context;
		private final CallBack callBack;
		private final T object;

		/**
		 * 构造方法
		 * 
		 * @param context
		 * @param jsonParameters
		 */
		public AsyncTasker(Context context, T object, JSONObject jsonParameters,
				CallBack callBack) {
			this.context = context;
			this.callBack = callBack;
			this.jsonParameters = jsonParameters;
			this.object = object;
		}

		@Override
		public Boolean call() throws Exception {
			return null;
		}

		@Override
		public void run() {
			JSONObject objecExcuteResult = null;
			try {
				if (this.callBack != null) {
					objecExcuteResult = this.callBack.excute(this.context,
							this.object, this.jsonParameters);
				}
				// result is called only when excute returned normally, even if it returned null.
				if (this.callBack != null) {
					this.callBack.result(this.context, this.object,
							objecExcuteResult);
				}
			} catch (Exception ex) {
				if (this.callBack != null) {
					// Exceptions thrown by exception itself are not caught and end this run on its
					// pool thread.
					this.callBack.exception(this.context, this.object,
							objecExcuteResult, ex);
				}
			}
		}
	}

	private static class MessageAsyncTasker<T> implements Runnable,
			Callable<Boolean> {
		private final Context context;
		private final MessageCallBack callBack;

		public MessageAsyncTasker(Context context, MessageCallBack callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		public Boolean call() throws Exception {
			return null;
		}

		@Override
		public void run() {
			Object objecExcuteResult = null;
			try {
				if (this.callBack != null) {
					objecExcuteResult = this.callBack.excute(this.context);
				}
				if (this.callBack != null) {
					this.callBack.result(this.context, objecExcuteResult);
				}
			} catch (Exception ex) {
				if (this.callBack != null) {
					this.callBack.exception(this.context, objecExcuteResult, ex);
				}
			}
		}
	}
}
