/* Stand-in for ShareSDK's ShareSDK: there is no sharing service here, so starting and stopping it
 * only notes whether it is started. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean started = false;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}
}
