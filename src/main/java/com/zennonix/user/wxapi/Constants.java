package com.zennonix.user.wxapi;

/**
 * WeChat Pay identifiers. APP_ID repeats the id that AppRegister registers.
 */
public class Constants {
	
	// 商户号：身份识别
	// 微信支付分配的商户号
	public static final String MCH_ID = "YOUR_WX_MCH_ID";
	
	
	
	// 应用 ID
	// 微信开放平台审核通过的应用 APPID
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
}
