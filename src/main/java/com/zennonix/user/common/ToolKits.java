/*
 * Holds app-wide setup as a singleton. init stores the context and hooks a listener into WebKit
 * that handles page alert, confirm and prompt calls. It also configures ShareSDK's one-key share
 * with the app name and with share text, address and image, which default to app resources and are
 * overridden by DataCache's config JSON. chooseWXPay runs through a Loading dialog: it registers
 * the app with WeChat, builds a PayReq from the payment fields supplied by the web page, and sends
 * it.
 */
package com.zennonix.user.common;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.zennonix.user.webview.WebKit;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.dalvito.app.plugin.controls.tips.loading.Loading;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolKits {

	private static final Logger Log = Logger.getLogger(ToolKits.class);
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ToolKits INSTANCE = null;
	/**
	 * Replaced by both init and setContext.
	 */
	private Context mContext = null;
	private WebKit webKit = null;
	
	public static ToolKits getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ToolKits();
		}

		return INSTANCE;
	}
	
	public void init(Context context) {
		this.mContext = context;//组件初始化时注入Activity
		//*****************WebKit*****************//
		webKit = WebKit.getInstance();
		this.webKit.setShowClose(false);
		// 设置网页浏览器回调事件监听器
		this.webKit.setOnWebBrowserClientListener(new onWebBrowserClientListener());

		//*****************ShareSDK*****************//
		ShareSDK.initSDK(context);
		
		// The defaults are the app name, the app_description string, the guide_url meta value and
		// a fixed image address.
		String appName=ResourceManager.getRString(context, "app_name");
		JSONObject shareObject=DataCache.getInstance().getConfig(context);
		OnekeyShare.getInstance().disableSSOWhenAuthorize();
		OnekeyShare.getInstance().setSite(appName);
		OnekeyShare.getInstance().setTitle(appName);//分享窗口标题
		String shareText=ResourceManager.getRString(context, "app_description");
		String shareUrl=ConfigurationManager.getMetaValueString(context, "guide_url");
		String shareImage="https://m.example-shop.example/attachment/images/16/2018/01/dS3HbZ3L8bN9soKGMbH89O8sKkOS3Q.png";//默认分享图标
		// With no config, the defaults stay. With a config, the keys are read in order; if
		// "shareUrl" is missing, shareText has already been replaced, while shareUrl and
		// shareImage keep their defaults.
		if (shareObject!=null) {
			try {
				shareText=shareObject.getString("shareText");
				shareUrl=shareObject.getString("shareUrl");
				shareImage=shareObject.getString("shareImage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		// The same address is used both as the title link and as the shared URL.
		OnekeyShare.getInstance().setTitleUrl(shareUrl);
		OnekeyShare.getInstance().setText(shareText);
		OnekeyShare.getInstance().setComment("分享");
		OnekeyShare.getInstance().setUrl(shareUrl);
		OnekeyShare.getInstance().setImageUrl(shareImage);
		
	}
	
	/**
	 * 调起微信支付：网页传入的支付参数组成 PayReq 发给微信
	 */
	public void chooseWXPay(final Context context, final IWXAPI msgApi, final JSONObject obj) {
		Log.info("准备启动微信支付");
		// The background step registers the app with WeChat, and the foreground step builds and
		// sends the request; any failure reported through exception shows an alert on the given
		// context.
		Loading.getInstance().open(context, "正在调起微信支付...", new Loading.CallBack() {

			@Override
			public void exception(JSONObject result, Exception e) {
				Tips.showAlertDialog(context, "微信支付调用失败");
			}

			@Override
			public void doInForeground(JSONObject result) throws Exception {
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = "YOUR_WX_PARTNER_ID";
				// obj must hold prepayid, nonce_str, timestamp and sign, and a missing key makes
				// getString throw out of doInForeground.
				req.prepayId = obj.getString("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = obj.getString("nonce_str");
				req.timeStamp = obj.getString("timestamp");
				// The logged summary leaves out sign because sign is assigned afterwards.
				String pStr = "appId:" + req.appId + ";partnerId:" + req.partnerId + ";prepayId:" + req.prepayId
						+ ";packageValue:" + req.packageValue + ";nonceStr:" + req.nonceStr + ";timeStamp:"
						+ req.timeStamp;
				Log.info("微信支付参数：" + pStr);
				// The signature is taken as supplied in obj and is not computed here.
				req.sign = obj.getString("sign");
				msgApi.sendReq(req);
			}

			@Override
			public JSONObject doInBackground(JSONObject params) throws Exception {
				// Waits one second before registering the app with WeChat.
				Thread.sleep(1000);
				// 将该app注册到微信
				msgApi.registerApp("YOUR_WX_APP_ID");
				return new JSONObject();
			}

		});
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public static final int FORWARD_REQUEST_CODE = 1000;
	public static final int COMMENT_REQUEST_CODE = 1001;
	/**
	 * 网页浏览器监听器处理事件
	 */
	public class onWebBrowserClientListener implements WebKit.OnWebBrowserClientListener {

		/**
		 * 覆盖onJsAlert方法对alert方法进行自定义处理
		 */
		@Override
		public boolean onJsAlert(Context context, WebView webView, String url, String message, JsResult result) {
			// Shows the message as a toast and confirms it so the page's alert call returns; true
			// suppresses the default dialog.
			Tips.showToastText(context, message);
			result.confirm();
			return true;
		}

		/**
		 * 覆盖onJsConfirm方法对confirm方法进行自定义处理
		 */
		@Override
		public boolean onJsConfirm(Context context, WebView webView, String url, String message, JsResult result) {
			// Returning false leaves confirm dialogs to default handling.
			return false;
		}

		/**
		 * 覆盖onJsPrompt方法对prompt方法进行自定义处理
		 */
		@Override
		public boolean onJsPrompt(Context context, WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
			
			String redict = message;
			// Uses the same convention as WebViewActivity: a "webkit:openWindow" default value
			// opens the message as an address in a new WebKit window.
			if (defaultValue.equals("webkit:openWindow")) {
				result.confirm();
				WebKit.getInstance().open(context, "", redict);
				return true;
			} 
			
			return false;
		}
	}
}
