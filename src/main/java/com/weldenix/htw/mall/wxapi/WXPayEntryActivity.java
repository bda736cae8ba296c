/*
 * Receives the WeChat SDK's payment callback. onCreate hands its launching intent to the API with
 * itself as handler, and onResp broadcasts errCode as "code" and errStr as "error", then closes.
 * The activity shows nothing and finishes only when onResp is called.
 */
package com.weldenix.htw.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldenix.htw.mall.wxapi.simcpux.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调, 以WX_RESULT_ACTION广播给WXPayPlugin
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(Constants.WX_RESULT_ACTION);
		intent.putExtra("code", resp.errCode);
		intent.putExtra("error", resp.errStr);
		sendBroadcast(intent);
		finish();
	}
}
