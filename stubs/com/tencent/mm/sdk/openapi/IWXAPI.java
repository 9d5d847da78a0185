/* Stand-in for the WeChat SDK's IWXAPI (old com.tencent.mm.sdk package): the calls the app makes to
 * WeChat. WXAPIFactory makes the one implementation. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
