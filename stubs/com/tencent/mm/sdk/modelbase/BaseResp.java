/* Stand-in for the WeChat SDK's BaseResp (old com.tencent.mm.sdk package): WeChat's answer to a
 * request. getType() 5 is the answer to a pay request; errCode 0 is paid, -1 failed, -2 cancelled by
 * the user. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
