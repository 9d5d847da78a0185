/* Stand-in for the Baidu map SDK's BMapManager: the map key authorisation. There is no map service
 * here, so init always refuses the key: the listener hears a permission failure and init returns
 * false. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** The error code the listener hears from onGetPermissionState (any non-zero code is a failure). */
	public static final int PERMISSION_REFUSED = -1;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_REFUSED);
		}
		return false;
	}
}
