/*
 * Static helpers that read device state and turn raw values into display text. getLocationString
 * builds on getLocation. The three date formatters share one method: each formats both instants as
 * "yyyyMMdd" and parses them back, truncating to local midnight, so the difference counts calendar
 * days rather than elapsed days. Errors are logged and turned into a neutral result (null or "").
 */
package com.dalvito.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class  AppUtils 
{
	private static final Logger Log = Logger.getLogger(AppUtils.class);
	
	public static Location getLocation(Context context)
	{
		Location l = null;
		try
		{
			LocationManager loctionManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Passing true limits the choice to enabled providers; the criteria ask for fine
			// accuracy at low power and allow cost.
			String provider = loctionManager.getBestProvider(criteria, true);
			l = loctionManager.getLastKnownLocation(provider);
		} catch (Exception e)
		{
			// Any failure, such as a missing location permission, is logged, and null is returned
			// just as when no last location exists.
			Log.error("地理位置获取失败：",e);
		}
		return l;
	}

	public static String getLocationString(Context context) 
	{
		// Result is always a JSON object with "x" (longitude) and "y" (latitude) as strings, both
		// "" when no location is known.
		JSONObject objLocation = new JSONObject();
		try 
		{
			objLocation.put("x", "");
			objLocation.put("y", "");
			Location l = getLocation(context);
			if (l != null) 
			{
				objLocation.remove("x");
				objLocation.put("x", String.valueOf(l.getLongitude()));
				objLocation.remove("y");
				objLocation.put("y", String.valueOf(l.getLatitude()));
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return objLocation.toString();
	}

	/**
	 * 判断App是否在前台运行
	 * 
	 * @param c
	 * @return
	 */
	public static boolean hasAppOnForeground(Context c) 
	{
		ActivityManager activityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = c.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 日期时间转型
	 * 
	 * @param times
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getDateTimeFormat(long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateStr = "";
		try {
			Date timeDate = sdf.parse(sdf.format(new Date(times)));
			Date nowDate = sdf.parse(sdf.format(new Date().getTime()));

			long timeDis = nowDate.getTime() - timeDate.getTime();
			// Both dates sit at midnight, so this is a whole number of calendar days; abs makes
			// future times count the same as past ones. Example: times is yesterday 23:50 and now
			// is 00:10, so days is 1 and the result is "昨天23:50".
			int days = (int) Math.abs(timeDis / (1000 * 60 * 60 * 24));
			if (days == 0) {
				sdf = new SimpleDateFormat("HH:mm");
				dateStr = sdf.format(times);
			} else if (days == 1) {
				sdf = new SimpleDateFormat("HH:mm");
				dateStr = "昨天" + sdf.format(times);
			} else {
				sdf = new SimpleDateFormat("MM月dd日 HH:mm");
				dateStr = sdf.format(times);
			}
		} catch (Exception e) {
			Log.error("日期时间转换失败:", e);
		}
		return dateStr;
	}

	/**
	 * 动态日期时间
	 * 
	 * @param times
	 * @return
	 */
	public static String getDynamicDateTimeFormat(long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateStr = "";
		try {
			Date timeDate = sdf.parse(sdf.format(new Date(times)));
			Date nowDate = sdf.parse(sdf.format(new Date().getTime()));
			long currentTimeInMillis = System.currentTimeMillis();
			// Elapsed milliseconds, used for hours and minutes; days below comes from the
			// midnight-truncated dates instead.
			long timeLong = currentTimeInMillis - times;
			long timeDis = nowDate.getTime() - timeDate.getTime();

			int days = (int) Math.abs(timeDis / (1000 * 60 * 60 * 24));
			int hours = (int) Math.abs(timeLong / (1000 * 60 * 60));
			int minutes = (int) Math.abs(timeLong / (1000 * 60));

			// days counts calendar days, while hours and minutes count elapsed time. For example,
			// a time three calendar days back shows "3天前".
			if (days > 1) {
				dateStr = days + "天前";
			} else if (days == 1) {
				dateStr = "昨天";
			} else if (hours > 0) {
				dateStr = hours + "小时前";
			} else {
				// A time under a minute old, or a little in the future, still shows "1分钟前" rather
				// than "0分钟前".
				if (minutes <= 0)
					minutes = 1;
				dateStr = minutes + "分钟前";
			}
		} catch (Exception e) {
			Log.error("日期转换失败:", e);
		}
		return dateStr;
	}

	public static String getDateFormat(long times){
		return getDateFormat(times, true);
	}
	/**
	 * 日期
	 * 
	 * @param times
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getDateFormat(long times,boolean todayIsShowTime) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateStr = "";
		try 
		{
			Date timeDate = sdf.parse(sdf.format(new Date(times)));
			Date nowDate = sdf.parse(sdf.format(new Date().getTime()));

			long timeDis = nowDate.getTime() - timeDate.getTime();
			int days = (int) Math.abs(timeDis / (1000 * 60 * 60 * 24));
			SimpleDateFormat hfs = new SimpleDateFormat("HH");
			// Hour of day 0 to 23 picks one of four six-hour parts of the day. Example: 14:05
			// gives 12 to 18, so "下午"; shown today with the time as "下午 14:05".
			int hap = Integer.parseInt(hfs.format(times));
			String dateSectionName = "";
			if (hap >= 0 && hap < 6)
				dateSectionName = "凌晨";
			else if (hap >= 6 && hap < 12)
				dateSectionName = "上午";
			else if (hap >= 12 && hap < 18)
				dateSectionName = "下午";
			else
				dateSectionName = "晚上";

			if (days == 0)
			{
				if (todayIsShowTime) 
				{
					dateStr = dateSectionName + " "
							+ new SimpleDateFormat("HH:mm").format(times);
				}
				else
				{
					dateStr = dateSectionName;
				}
			} else if (days == 1) 
			{
				dateStr = "昨天 " + dateSectionName;
			} else 
			{
				// Two or more calendar days away: month, day and the part of the day, such as
				// "03月07日 晚上".
				sdf = new SimpleDateFormat("MM月dd日");
				dateStr = sdf.format(times) + " " + dateSectionName;
			}

		} catch (Exception e) 
		{
			Log.error("日期转换失败:", e);
		}
		return dateStr;
	}
	
	/**
	 * 数量显示位数转换
	 * @param Count
	 * @return
	 */
	public static String getCountString(int Count)
	{
		String text = String.valueOf(Count);
		// Bounds are exclusive at the bottom: 1000 prints as "1000", 1001 to 10000 as "1千+", 10001
		// to 100000 as "1万+", and above that "10万+". Zero and negatives pass through unchanged.
		if (Count > 1000 && Count <= 10000)
			text = "1千+";
		else if (Count > 10000 && Count <= 100000)
			text = "1万+";
		else if (Count > 100000)
			text = "10万+";
		return text;
	}
}
