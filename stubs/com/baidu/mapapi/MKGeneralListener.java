/* Stand-in for the Baidu map SDK's MKGeneralListener: hears how the map engine's start went.
 * An error code of 0 means no error. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
