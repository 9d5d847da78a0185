package com.dalvito.app.systemAPI.Mobile;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * API：获取手机信息类
 * 
 * 获取手机信息
 * 
 */
public class Mobile
{
	/**
	 * 获取手机信息
	 * 
	 * @param context
	 * @return
	 */
	public static MobileInfo getMobileInfo(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each field holds whatever TelephonyManager returns, and any of them may be null when the
		// value is unavailable or not permitted.
		MobileInfo mInfo = new MobileInfo();
		mInfo.setDeviceid(tm.getDeviceId());
		mInfo.setTel(tm.getLine1Number());
		// Before Android 8 the device id of a GSM phone is its IMEI.
		mInfo.setImei(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
		mInfo.setImsi(tm.getSubscriberId());
		return mInfo;
	}
}
