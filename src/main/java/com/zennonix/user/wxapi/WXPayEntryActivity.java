/*
 * Receives WeChat payment results and hands them back to the web page that started the payment.
 * The SDK delivers each result through handleIntent, both at creation and when a new intent
 * reaches the running activity, and then calls onResp. For payment responses the code first tries
 * the web window held by WebKit, then the main activity's current tab if it is a FragmentWeb, and
 * otherwise only shows a dialog. On success it calls a JavaScript callback read from the page's
 * stored payCallback JSON; on failure or cancel it shows an alert and reloads the page.
 */
package com.zennonix.user.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonix.user.MyApplication;
import com.zennonix.user.R;
import com.zennonix.user.activity.MainActivity;
import com.zennonix.user.activity.tabWeb.FragmentWeb;
import com.zennonix.user.webview.WebKit;
import com.zennonix.user.webview.WebWindow;
import com.dalvito.app.business.activity.GeneralFragment;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private final Logger Log = Logger.getLogger(WXPayEntryActivity.class);
	
	/**
	 * Created in onCreate with Constants.APP_ID and reused by onNewIntent.
	 */
	private IWXAPI api;
	private LinearLayout loading=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		
	    api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Looked up before handleIntent because onResp hides this panel and can run during that
        // call.
        loading=(LinearLayout)findViewById(R.id.panel_loading);       
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent instead of the one that created the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	
	public void showAlert(String title) {
		// The dialog is shown before its views are looked up, and pressing OK closes both the
		// dialog and this activity.
		final Dialog dialog = new Dialog(this, R.style.AppDialogStyle);
		dialog.setContentView(R.layout.lib_alert_tip);
		dialog.show();
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText(title);
		Button btOk = (Button) dialog.findViewById(R.id.btn_ok);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				WXPayEntryActivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Responses of any type other than 5 do nothing and leave the activity open.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5：微信支付的回调类型
		if(resp.getType() == 5) {
			//得到当前的Fragment
			MainActivity mainActivity = (MainActivity)MyApplication.getInstance().getMainActivity();
			GeneralFragment currentFragment=null;
			if(mainActivity != null){
				currentFragment = mainActivity.getCurrentFragment();//当前的tab
			}
			loading.setVisibility(View.GONE);
			
			// The web window is checked first, so it takes the result even when the current tab
			// could also take it.
			Context ctx = WebKit.getInstance().getContext();
			if (ctx != null && (ctx instanceof WebWindow)) {//处理web的返回
				if (resp.errCode == 0) {
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u6210\u529f:errCode="+resp.errCode);
					// The activity is finished before the callback runs; the JavaScript still goes
					// to the web window, a separate context.
					finish();
					// ajax返回
					final WebWindow webWindow = (WebWindow) ctx;
					String cb = "";
					String orderid = "";
					try {
						// Reads the lowercase key "orderid"; if parsing fails an alert is shown
						// and both values stay empty strings.
						JSONObject jsonData = new JSONObject(webWindow.payCallback);
						cb = jsonData.getString("callback");
						orderid = jsonData.getString("orderid");
					} catch (Exception e) {
						showAlert("\u652f\u4ed8\u5931\u8d25");
						e.printStackTrace();
					}
					
					String result="{\"errCode\":0,\"errMsg\":\"chooseWXPay:ok\",\"orderId\":"+orderid+"}";
					
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u6210\u529f\uff0c\u8fd4\u56de\u53c2\u6570\uff1a"+result);
					cb = cb.replace("()", "");
					// Example: callback "onPaid()" and order id 123 become "onPaid(123)", so this
					// branch passes only the order id.
					cb = cb + "(" + orderid + ")";
					webWindow.getWebView().loadUrl("javascript:" + cb);
				} else if (resp.errCode == -1) {
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25:errCode="+resp.errCode+";errStr="+resp.errStr);
					showAlert("\u652f\u4ed8\u5355\u5df2\u8fc7\u671f\u6216\u8005\u53c2\u6570\u8bbe\u7f6e\u4e0d\u6b63\u786e");
					WebWindow webWindow = (WebWindow) ctx;
					webWindow.getWebView().reload();
				} else {
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u53d6\u6d88:errCode="+resp.errCode+";errStr="+resp.errStr);
					showAlert("\u7528\u6237\u5df2\u7ecf\u53d6\u6d88\u652f\u4ed8");
					WebWindow webWindow = (WebWindow) ctx;
					webWindow.getWebView().reload();
				}
				
			}else if(currentFragment != null && (currentFragment instanceof FragmentWeb)){//处理app的返回
				if (resp.errCode == 0) {
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u6210\u529f:errCode="+resp.errCode);
					finish();
					// ajax返回
					FragmentWeb webFragment = (FragmentWeb) currentFragment;
					String cb = "";
					String orderid = "";
					try {
						JSONObject jsonData = new JSONObject(webFragment.payCallback);
						cb = jsonData.getString("callback");
						// This branch reads "orderId" with a capital I, unlike the web window
						// branch.
						orderid = jsonData.getString("orderId");
					} catch (Exception e) {
						showAlert("\u652f\u4ed8\u5931\u8d25");
						e.printStackTrace();
					}
					
					String result="{\"errCode\":0,\"errMsg\":\"chooseWXPay:ok\",\"orderId\":"+orderid+"}";
					
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u6210\u529f\uff0c\u8fd4\u56de\u53c2\u6570\uff1a"+result);
					cb = cb.replace("()", "");
					// Example: callback "onPaid()" and order id 123 become
					// onPaid({"errCode":0,"errMsg":"chooseWXPay:ok","orderId":123}), with the id
					// inserted unquoted.
					cb = cb + "(" + result + ")";
					webFragment.getWebView().loadUrl("javascript:" + cb);
				} else if (resp.errCode == -1) {
					// Code -1 and every other non-zero code both show an alert and reload the
					// page; they differ only in the message.
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25:errCode="+resp.errCode+";errStr="+resp.errStr);
					showAlert("\u652f\u4ed8\u5355\u5df2\u8fc7\u671f\u6216\u8005\u53c2\u6570\u8bbe\u7f6e\u4e0d\u6b63\u786e");
					FragmentWeb webFragment = (FragmentWeb) currentFragment;
					webFragment.getWebView().reload();
				} else {
					Log.info("\u5fae\u4fe1\u652f\u4ed8\u53d6\u6d88:errCode="+resp.errCode+";errStr="+resp.errStr);
					showAlert("\u7528\u6237\u5df2\u7ecf\u53d6\u6d88\u652f\u4ed8");
					FragmentWeb webFragment = (FragmentWeb) currentFragment;
					webFragment.getWebView().reload();
				}
			}else{
				// With no web target a success does nothing and the activity stays open; errors
				// show an alert whose OK button finishes it.
				if(resp.errCode == 0){				
				}else if(resp.errCode == -1){
					showAlert("\u652f\u4ed8\u5355\u5df2\u8fc7\u671f\u6216\u8005\u53c2\u6570\u8bbe\u7f6e\u4e0d\u6b63\u786e");
				}else{
					showAlert("\u7528\u6237\u5df2\u7ecf\u53d6\u6d88\u652f\u4ed8");
				}
			}
		}
	}
	
	
	
}
