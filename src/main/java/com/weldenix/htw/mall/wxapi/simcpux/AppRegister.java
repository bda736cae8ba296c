/*
 * A broadcast receiver that, on each broadcast it receives, creates a WeChat API handle and
 * registers Constants.APP_ID with it, then logs a marker line.
 */
package com.weldenix.htw.mall.wxapi.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	/*
	 * 将应用的appId注册到微信
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		api.registerApp(Constants.APP_ID);
		
		Log.i("AppRegister", "====AppRegister===");
	}

}
