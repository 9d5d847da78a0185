/*
 * Runs a start-up sync on a background thread: startup spawns a thread that executes run, which
 * broadcasts that the network is available, calls initAppData (an update check on its own thread,
 * then the startPush hook, which is empty here) and broadcasts completion. An exception out of
 * that chain is broadcast as network-unavailable, and the whole run is retried seven seconds
 * later. Results leave the class only as broadcasts on the application context. Notification ids
 * are stored per key so they can be cancelled together later.
 */
package com.dalvito.app.business.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvito.app.common.Constants;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.Serializer;
import com.dalvito.app.utils.TypeConverter;
import com.dalvito.app.utils.Updater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseDataBus extends BaseService implements Runnable {
	public final static String TAG = "[总线]";
	private static Logger Log = Logger.getLogger(BaseDataBus.class);
	/**
	 * Nothing in this class assigns this, so getInstance returns null until a subclass sets it.
	 */
	protected static BaseDataBus INSTANCE = null;
	/**
	 * True from the start of run until it ends, whether that run succeeded or scheduled a retry.
	 */
	public boolean dataSynching;
	public boolean isPushWorking;// 是否接收连接
	/**
	 * Last id handed out by getNewNoticeId, starting from 0.
	 */
	public int noticeId = 0;

	public static BaseDataBus getInstance() {
		return INSTANCE;
	}

	public void startup() {
		// Each call starts a new thread, so calling startup while a run is still going runs two
		// syncs at once.
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {
		dataSynching = true;
		Log.info("Ready to synch the contacts,apps and messages.");
		try {
			long now = System.currentTimeMillis();
			Log.warn(TAG + "服务器连接正常");
			sendBroadcast(Constants.ACTION_NETWORK_AVAILABLE);
			initAppData();
			// checkUpdate only starts its own thread, so this completion broadcast can go out
			// before the update check has finished, and update errors never reach the catch below.
			sendBroadcast(Constants.ACTION_TASK_COMPLATE);
			long delay = System.currentTimeMillis() - now;
			Log.info("Succeed to synch(delay=" + delay
					+ ") the contacts and apps.");
		} catch (Exception ex) {
			Log.error(TAG + "同步数据网络异常：", ex);
			sendBroadcast(Constants.ACTION_NETWORK_UNAVAILABLE);
			// 网络连接失败的情况下间隔7秒重新连接服务器。
			Thread t = new Thread() {
				public void run() {
					try {
						sleep(7 * 1000);
					} catch (InterruptedException e) {
					}
					// Retrying through startup repeats the whole run on another new thread, so
					// retries continue every seven seconds until a run gets through without an
					// exception; an interrupt only cuts the wait short.
					BaseDataBus.this.startup();
				}
			};
			t.start();
		}
		dataSynching = false;
	}

	private void scheduleSyncMessage() {
		Thread t = new Thread() {
			public void run() {
				try {
					// 每10分钟同步一次
					sleep(10 * 60 * 1000);
				} catch (InterruptedException e) {
				}
				Log.info("Schedule to synch.");
				BaseDataBus.this.scheduleSyncMessage();
			}
		};
		t.start();
	}

	public void initAppData() {
		// check update
		checkUpdate();
		startPush();
	}

	public void startPush() {
		
	}
	
	protected void checkSessionState(String json) {
	}

	/**
	 * 检查软件更新
	 */
	public void checkUpdate() {
		Thread t = new Thread() {
			public void run() {
				try {
					String updateUrl = TypeConverter.toString(ConfigurationManager.getMetaValue(
							context, "update_url"));
					String update_config_name = TypeConverter.toString(ConfigurationManager.getMetaValue(
							context, "update_config_name"));
					// The check URL is the update_url meta value with update_config_name appended
					// directly, so any separator must already be part of one of the two values.
					updateUrl += update_config_name;
					String updateJson = Updater.checkUpdate(context, updateUrl);
					if (!TextUtils.isEmpty(updateJson)) {
						Intent intent = new Intent();
						intent.putExtra("updateJson", updateJson);
						// The broadcast goes through getInstance, so it relies on a subclass
						// having set INSTANCE; any exception in this thread is only logged.
						BaseDataBus.getInstance().sendBroadcast(intent,
								Constants.ACTION_APP_HAS_UPDATE);
					}

				} catch (Exception ex) {
					Log.error("检查更新失败:", ex);
				}
			}
		};
		t.start();
	}

	/**
	 * 发送系统广播
	 * 
	 * @param action
	 *            广播类型
	 */
	public void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送带参数的系统广播
	 * 
	 * @param data
	 *            数据
	 * @param action
	 *            广播类型
	 */
	public void sendBroadcast(Intent data, String action) {
		// Replaces any action already set on the given intent, so its extras are kept but the
		// action is always the one passed in.
		data.setAction(action);
		context.sendBroadcast(data);
	}
	
	private void setPushNoticeIds(Context context, String key, List<Integer> ids) {
		Serializer.serializablePrivateObject(context, key, ids);
	}

	public List<Integer> getPushNoticeIds(Context context, String key) {
		Object obj = Serializer.deserializePrivateObject(context, key);
		// Returns null when nothing is stored under the key.
		List<Integer> ids = obj == null ? null : (List<Integer>) obj;
		return ids;
	}
	/**
	 * noticeId lives only in memory, so each new id goes on from the highest stored one; after a
	 * restart no id of a notification still shown is given again.
	 */
	public int getNewNoticeId(Context context, String key) {
		List<Integer> ids = getPushNoticeIds(context, key);
		// Example: stored ids [3, 5] with noticeId at 0 give max(0, 5) + 1 = 6, and [3, 5, 6] is
		// written back.
		noticeId = Math.max(noticeId, ids == null || ids.isEmpty() ? 0 : Collections.max(ids)) + 1;
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		ids.add(noticeId);
		setPushNoticeIds(context, key, ids);
		return noticeId;
	}
	
	public void cleanNotice(Context context, String key) {
		try {
			List<Integer> ids = getPushNoticeIds(context, key);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Every stored id is cancelled but the stored list is left as it is, so later ids keep
			// counting up from its highest entry; any failure is only logged.
			if (ids != null) {
				for (int id : ids) {
					manager.cancel(id);
				}
			}
		} catch(Exception ex) {
			Log.error("清除通知失败", ex);
		}
	}

	abstract class PushReceive implements Runnable {

	}

}
