/* Stand-in for the Tencent X5 web engine's CookieSyncManager: hands on to
 * android.webkit.CookieSyncManager. */
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {

	private static CookieSyncManager instance = null;

	private CookieSyncManager() {
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		android.webkit.CookieSyncManager.createInstance(context);
		if (instance == null) {
			instance = new CookieSyncManager();
		}
		return instance;
	}

	/** Like Android's: only after createInstance. */
	public static synchronized CookieSyncManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called first");
		}
		return instance;
	}

	public void sync() {
		android.webkit.CookieSyncManager.getInstance().sync();
	}
}
