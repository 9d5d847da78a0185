/* Stand-in for the WeChat SDK's IWXAPIEventHandler (old com.tencent.mm.sdk package): hears the
 * requests and answers that IWXAPI.handleIntent reads from an Intent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
