/* Stand-in for the Tencent X5 web engine's CookieManager: hands on to android.webkit.CookieManager. */
package com.tencent.smtt.sdk;

public class CookieManager {

	private static CookieManager instance = null;

	private CookieManager() {
	}

	public static synchronized CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	public String getCookie(String url) {
		return android.webkit.CookieManager.getInstance().getCookie(url);
	}
}
