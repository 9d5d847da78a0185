/* Stand-in for the WeChat SDK's BaseReq (old com.tencent.mm.sdk package): a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
