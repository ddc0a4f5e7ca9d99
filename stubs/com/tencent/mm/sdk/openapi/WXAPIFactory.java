/*
 * Stand-in for the WeChat SDK (WeChat and its payment service can't be had here). A request is
 * answered the way WeChat answers: by starting the app's <package>.wxapi.WXPayEntryActivity with the
 * response in the extras "wxapi_type" and "wxapi_errcode"; handleIntent reads them back and hands
 * the response to the handler. This stand-in always answers unpaid (errCode -2).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra("wxapi_type", req.getType()).putExtra("wxapi_errcode", -2);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.getIntExtra("wxapi_type", 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("wxapi_errcode", -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
