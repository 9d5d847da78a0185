/* Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk package). The billing here
 * answers unpaid: a pay request (sendReq with a PayReq) is answered by starting the app's
 * <package>.wxapi.WXPayEntryActivity with an Intent that carries the answer, as WeChat does, and
 * handleIntent reads that answer back into IWXAPIEventHandler.onResp. The answer is -2 (cancelled by
 * the user) unless a test has called setNextPayErrCode first; no code of the app calls it. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** getType() of the answer to a pay request. */
	public static final int TYPE_PAY = 5;
	/** The answer given when no test has asked for another: cancelled by the user. */
	public static final int ERR_USER_CANCEL = -2;

	static final String EXTRA_TYPE = "wxapi_stand_in_type";
	static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
	static final String EXTRA_ERR_STR = "wxapi_stand_in_err_str";

	private static Integer nextPayErrCode = null;
	private static String registeredAppId = null;

	private WXAPIFactory() {
	}

	/**
	 * Ignores appId, unlike the SDK's createWXAPI, which keeps it for the API it returns. Here
	 * only registerApp records an id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInAPI(context);
	}

	/** For tests only: the errCode of the answer to the next pay request (0 paid, -1 failed). */
	public static synchronized void setNextPayErrCode(int errCode) {
		nextPayErrCode = errCode;
	}

	/** For tests: the app id last given to registerApp, or null. */
	public static synchronized String getRegisteredAppId() {
		return registeredAppId;
	}

	private static synchronized int takeNextPayErrCode() {
		int errCode = nextPayErrCode == null ? ERR_USER_CANCEL : nextPayErrCode;
		nextPayErrCode = null;
		return errCode;
	}

	private static synchronized void setRegisteredAppId(String appId) {
		registeredAppId = appId;
	}

	private static class StandInAPI implements IWXAPI {

		private final Context context;

		StandInAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			setRegisteredAppId(appId);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = takeNextPayErrCode();
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, TYPE_PAY);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? null
					: errCode == ERR_USER_CANCEL ? "cancelled by the user" : "payment failed");
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
