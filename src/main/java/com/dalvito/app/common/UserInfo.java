/*
 * Holds the current user's profile for the whole app in static state. Each getter and setter reads
 * or writes one key through ConfigurationManager, using the shared context, so
 * SetApplicationContext must run before any of them. Only the login flag and the organisation list
 * live in memory alone. Two helpers fill user values into configured strings, and getRegionText
 * turns the stored region JSON into display text.
 */
package com.dalvito.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.TypeConverter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public static final String  FACE_FILE_NAME              = "myface";


	/**
	 * Passed to every ConfigurationManager call below; it stays null until SetApplicationContext
	 * is called.
	 */
	public static Context context = null;
	/**
	 * Kept only in memory, unlike the profile fields, and clearUserInfo does not reset it.
	 */
	public static boolean isLogin = false;
	// 当前登录账号所拥有的组织列表
	public static List<Long> userOrgList = null;

	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		// Overwrites the stored profile keys with empty strings and the id with 0. It leaves
		// anonymousName, country and sex untouched.
		setAccount("");
		setUserId(0l);
		setTokenId("");
		setUserName("");
		setEmail("");
		setHead("");
		setThumbHead("");
		setMobile("");
		setRegion("");
		setSignature("");
	}

	/**
	 * 取得UserId
	 * 
	 * @return
	 */
	public static Long getUserId() {
		// Returns 0 when no id is stored, which is also the value clearUserInfo writes.
		return ConfigurationManager.getSetting(context).getLong("vId", 0L);
	}

	/**
	 * 设置UserId
	 * 
	 * @param uId
	 */
	public static void setUserId(Long uId) {
		ConfigurationManager.saveSetting(context, "vId", uId);
	}
	/**
	 * 取得用户名
	 * 
	 * @return
	 */
	public static String getUserName() {
		String uerName = ConfigurationManager.getSetting(context).getString("userName", "");
		// A blank stored name falls back to the anonymous name, so callers never get an empty name
		// back.
		if (TextUtils.isEmpty(uerName))
			uerName = getAnonymousName();
		return uerName;
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName
	 */
	public static void setUserName(String userName) {
		ConfigurationManager.saveSetting(context, "userName", userName);
	}

	/**
	 * 取得匿名用户名
	 * 
	 * @return
	 */
	public static String getAnonymousName() {
		// The anonymous name defaults to "游客" until setAnonymousName stores another.
		return ConfigurationManager.getSetting(context).getString("anonymousName", "游客");
	}

	/**
	 * 设置匿名用户名
	 * 
	 * @param defaultName
	 */
	public static void setAnonymousName(String defaultName) {
		ConfigurationManager.saveSetting(context, "anonymousName", defaultName);
	}
	/**
	 * 取得TokenId
	 * 
	 * @return
	 */
	public static String getTokenId() {
		return ConfigurationManager.getSetting(context).getString("tokenId", "");
	}

	/**
	 * 设置TokenId
	 * 
	 * @param tokenId
	 */
	public static void setTokenId(String tokenId) {
		ConfigurationManager.saveSetting(context, "tokenId", tokenId);
	}

	/**
	 * 取得手机号码
	 * 
	 * @return
	 */
	public static String getMobile() {
		return ConfigurationManager.getSetting(context).getString("mobile", "");
	}

	/**
	 * 设置手机号码
	 * 
	 * @param mobile
	 */
	public static void setMobile(String mobile) {
		ConfigurationManager.saveSetting(context, "mobile", mobile);
	}

	/**
	 * 取得邮箱
	 * 
	 * @return
	 */
	public static String getEmail() {
		return ConfigurationManager.getSetting(context).getString("email", "");
	}

	/**
	 * 设置邮箱
	 * 
	 * @param email
	 */
	public static void setEmail(String email) {
		ConfigurationManager.saveSetting(context, "email", email);
	}

	/**
	 * 获取签名
	 * 
	 * @return
	 */
	public static String getSignature() {
		String signature = ConfigurationManager.getSetting(context).getString("signature", "");
		// A missing or empty signature becomes a single space, so the result is never empty.
		if (TextUtils.isEmpty(signature))
			signature = " ";
		return signature;
	}

	/**
	 * 设置签名
	 * 
	 * @param signature
	 */
	public static void setSignature(String signature) {
		ConfigurationManager.saveSetting(context, "signature", signature);
	}

	/**
	 * 取得区域
	 * 
	 * @return
	 */
	public static String getRegion() {
		return ConfigurationManager.getSetting(context).getString("region", "");
	}

	/**
	 * 设置区域
	 * 
	 * @param region
	 */
	public static void setRegion(String region) {
		ConfigurationManager.saveSetting(context, "region", region);
	}

	/**
	 * 取得配置默认值（包括用户信息的替换）
	 * 
	 * @return
	 */
	public static String getConfigurationForToken(String metaKey) {
		String result = "";
		// If the meta key is missing, the result stays "".
		Object object = ConfigurationManager.getMetaValue(context, metaKey);
		if (object != null) {
			result = object.toString();
			// Every "{token}" is replaced with the current token. For example, "a?t={token}" with
			// token "xy" gives "a?t=xy".
			result = result.replace("{token}", getTokenId());
		}
		return result;
	}

	/**
	 * 取得配置默认值（包括用户信息的替换）
	 * 
	 * @return
	 */
	public static String getConfigurationForUid(String metaKey) {
		String result = "";
		Object object = ConfigurationManager.getMetaValue(context, metaKey);
		if (object != null) {
			result = object.toString();
			// With no stored id, "{uid}" becomes "0", because getUserId defaults to 0.
			result = result.replace("{uid}", String.valueOf(getUserId()));
		}
		return result;
	}

	/**
	 * An instance method, unlike its neighbours, so it needs a UserInfo object to call it.
	 */
	public String getRegionText() {
		String region = getRegion();
		String regionText = "";
		// An empty or all-whitespace stored region gives the fixed "未设置区域" text.
		if (region.trim().length() == 0)
			regionText = "未设置区域";
		else {
			try {
				StringBuffer regionBuffer = new StringBuffer();

				// The stored region must be JSON text. If parsing throws, the catch leaves
				// regionText as "".
				JSONObject regionJSON = new JSONObject(region);

				// Accepts both a bare object and one wrapped under a "region" key.
				if (regionJSON.has("region"))
					regionJSON = TypeConverter.getJSONObject(regionJSON, "region");

				String country = TypeConverter.getJSONString(regionJSON, "country");
				String province = TypeConverter.getJSONString(regionJSON, "province");
				String city = TypeConverter.getJSONString(regionJSON, "city");
				// Empty parts are skipped, so no doubled commas appear. For example, country "A",
				// no province and city "C" build "A,C," here.
				if (!TextUtils.isEmpty(country))
					regionBuffer.append(country + ",");
				if (!TextUtils.isEmpty(province))
					regionBuffer.append(province + ",");
				if (!TextUtils.isEmpty(city))
					regionBuffer.append(city + ",");
				// Drops the trailing comma added after the last part, so "A,C," becomes "A,C". If
				// all three parts are empty, the result is "".
				if (regionBuffer.toString().endsWith(","))
					regionBuffer.deleteCharAt(regionBuffer.length() - 1);
				regionText = regionBuffer.toString();
			} catch (JSONException e) {
			}
		}
		return regionText;
	}

	/**
	 * 取得国家
	 * 
	 * @return
	 */
	public static String getCountry() {
		return ConfigurationManager.getSetting(context).getString("country", "");
	}

	/**
	 * 设置国家
	 * 
	 * @param country
	 */
	public static void setCountry(String country) {
		ConfigurationManager.saveSetting(context, "country", country);
	}
	
	/**
	 * 取得性别
	 * 
	 * @return
	 */
	public static Integer getSex() {
		return ConfigurationManager.getSetting(context).getInt("sex", 0);
	}

	/**
	 * 设置性别
	 * 
	 * @param sex
	 */
	public static void setSex(Integer sex) {
		ConfigurationManager.saveSetting(context, "sex", sex);
	}

	/**
	 * 保存用户头像（大）
	 * 
	 * @param head
	 *            用户头像（大）
	 */
	public static void setHead(String head) {
		ConfigurationManager.saveSetting(context, "head", head);
	}

	/**
	 * 取得用户头像（大）
	 * 
	 * @return 取得用户头像（大）
	 */
	public static String getHead() {
		return ConfigurationManager.getSetting(context).getString("head", "");
	}

	/**
	 * 保存用户头像（小）
	 * 
	 * @param head
	 *            用户头像（小）
	 */
	public static void setThumbHead(String head) {
		ConfigurationManager.saveSetting(context, "thumbHead", head);
	}

	/**
	 * 取得用户头像（小）
	 * 
	 * @return 取得用户头像（小）
	 */
	public static String getThumbHead() {
		return ConfigurationManager.getSetting(context).getString("thumbHead", "");
	}

	/**
	 * 是否已登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		return isLogin;
	}

	/**
	 * 设置登录状态
	 * 
	 * @param isLogin
	 */
	public static void setLogin(boolean isLogin) {
		UserInfo.isLogin = isLogin;
	}

	/**
	 * 是否切换了帐号
	 * 
	 * @return
	 */
	public static boolean isChangeAccount(String account) {
		// True only when an account is already stored and differs from the given one. With nothing
		// stored, it is false for any account.
		return !TextUtils.isEmpty(getAccount()) && !account.equals(getAccount());
	}

	/**
	 * 取得账号
	 * 
	 * @return
	 */
	public static String getAccount() {
		return ConfigurationManager.getSetting(context).getString("account", "");
	}

	/**
	 * 设置账号
	 * 
	 * @param account
	 */
	public static void setAccount(String account) {
		ConfigurationManager.saveSetting(context, "account", account);
	}

	/**
	 * 设置应用上下文
	 * 
	 * @param context
	 */
	public static void SetApplicationContext(Context context) {
		UserInfo.context = context;
	}
}
