/* Stand-in for the JPush push service's JPushInterface: there is no push service here, so starting it
 * only notes that it was asked for. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode = false;
	private static boolean initialized = false;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
