// Stand-in for WeChat's open SDK and the WeChat app (a payment service; no registry serves it).
// sendReq of a PayReq plays the WeChat app: it calls back this app's .wxapi.WXPayEntryActivity
// with payAnswer, which stays unpaid (-2, cancel) unless a test's own call sets another.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static int payAnswer = -2;
	public static String registeredAppId;
	public static PayReq lastPayReq;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// This stub only records the id; the WeChat SDK's registerApp registers the app
				// with the installed WeChat app.
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				lastPayReq = (PayReq) req;
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra("errCode", payAnswer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// This stub reads only the errCode and errStr extras that its own sendReq set, not
				// the WeChat app's result intent.
				if (intent == null || !intent.hasExtra("errCode"))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
