/*
 * Cordova plugin that takes an order from JavaScript and starts an app payment through the Tencent
 * mm SDK. execute registers a broadcast receiver, builds a signed unified-order XML body from the
 * first JSON argument into orderInfo, and starts GetPrepayIdTask. The task POSTs orderInfo to
 * Constants.UNIFIED_ORDER_URL and parses the XML reply into resultunifiedorder. It then signs a
 * PayReq around its prepay_id and sends it. The outcome comes back later as a
 * Constants.WX_RESULT_ACTION broadcast, which the receiver turns into a JSON result for
 * callbackContext. onDestroy unregisters the receiver.
 */
package com.weldenix.htw.mall.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.weldenix.htw.mall.wxapi.simcpux.Constants;
import com.weldenix.htw.mall.wxapi.simcpux.Signature;
import com.weldenix.htw.mall.wxapi.simcpux.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WXPayPlugin extends CordovaPlugin {

    public static String TAG = "WXPayPlugin";
    private IWXAPI msgApi;
    private PayReq req;
    private Map<String, String> resultunifiedorder;
    private Activity activity;
    public CallbackContext callbackContext;
	/**
	 * A single object reused for every payment result, so keys set earlier, such as error, stay in
	 * later results.
	 */
	public JSONObject jsonObject = new JSONObject();
    @Override
    public boolean execute(String action, final JSONArray jsonArray, CallbackContext callbackContext) {
        setCallbackContext(callbackContext);

        activity = cordova.getActivity();
        registerBroadcast();
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(activity, null);

        msgApi.registerApp("YOUR_WX_APP_ID");
        try{
        	orderInfo =  getOrderInfo(jsonArray);
			Log.i(TAG, "orderInfo="+orderInfo);
        }catch (JSONException e) {
			// A malformed argument ends the call here, before any network work is started.
			callbackContext.error("获取订单异常！");
			return false;
		}

        // The task is started from a pool thread, so the caller returns at once. doInBackground
        // does the HTTP POST off the calling thread.
        cordova.getThreadPool().execute(new Runnable() { // 启动线程
        	public void run() {
        		try{
        		new GetPrepayIdTask().execute();
        	}catch (Exception e) {
				e.printStackTrace();
			}
        	}
        	});

        return true;
    }
    /**
	 * 注册广播
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.WX_RESULT_ACTION);
		activity.registerReceiver(refreshReceiver, filter);
	}
	/**
	 * 解除广播
	 */
	private void unregisterBroadcast() {
		if (refreshReceiver != null && activity != null)
			activity.unregisterReceiver(refreshReceiver);
	}
	/**
	 * 广播接收器，接收微信回调结果
	 */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "refreshReceiver is running");
			// Codes map to result success, error (with the error extra) or cancel. A code matching
			// none of the three, such as the -1 default, adds no result key.
			if (Constants.WX_RESULT_ACTION.equals(intent.getAction())) { // 微信支付订单返回结果
				try {
					int code = intent.getIntExtra("code", -1);
					String error = intent.getStringExtra("error");
					Log.i(TAG, "refreshReceiver code=" + code + " error="+error);
					Log.i(TAG, "callbackContext="+callbackContext);
					if(callbackContext != null){
						if (Constants.RESULT_SUCCESS == code) { // 成功
							jsonObject.put("result", "success");
						} else if(Constants.RESULT_ERROR == code){ // 错误失败
							jsonObject.put("result", "error");
							jsonObject.put("error", error);
						}else if(Constants.RESULT_CANCEL == code){ // 取消
							jsonObject.put("result", "cancel");
						}
						// success is called for error and cancel too, and the result field tells
						// them apart.
						callbackContext.success(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(callbackContext!=null){
						callbackContext.error(e.getMessage());
					}
				}
			}
		}
	};
	String orderInfo = null;

	/**
	 * Expects jsonArray[0] to hold title, resultUrl and a logPayment object with id and amount in
	 * yuan. It returns null instead of throwing if signing or XML building fails.
	 */
	public String getOrderInfo(JSONArray jsonArray) throws JSONException {
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		JSONObject logPayment = jsonObject.getJSONObject("logPayment");
		String subject = jsonObject.getString("title");//订单标题
		Double price = Double.valueOf(logPayment.getString("amount")) ; // 订单金额(单位:元)
		String logPaymentId = logPayment.getString("id"); // 订单内部编号
		String resultUrl =  jsonObject.getString("resultUrl");//支付结果通知地址

		String xmlString = null; // 订单信息
		String nonceStr;
		try {
			nonceStr = Signature.getRandomStringByLength(32);
			Map<String, Object> packageParams = new HashMap<String, Object>();
			packageParams.put("appid", "YOUR_WX_APP_ID");
			packageParams.put("attach", subject);
			packageParams.put("body", subject);
			packageParams.put("mch_id", "YOUR_MCH_ID");
			packageParams.put("nonce_str", nonceStr);
			packageParams.put("notify_url",resultUrl);
			packageParams.put("out_trade_no", logPaymentId);
			packageParams.put("spbill_create_ip", "127.0.0.2");
			// The amount becomes whole fen; for example, "12.5" becomes 1250 and "0.01" becomes 1.
			packageParams.put("total_fee", Math.round(price*100)); //单位为分
			packageParams.put("trade_type", "APP");

			// The signature covers every other parameter, so it is added only after all of them
			// are set.
			String sign = Signature.getSign(packageParams);
			packageParams.put("sign", sign);
			xmlString = Signature.mapToXML(packageParams);

		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}
		return xmlString;
	}

	/**
	 * Maps each element's text to its tag name and skips the root xml element. Any parse error,
	 * including an element with child elements, where nextText throws, makes it return null.
	 */
	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						if (!"xml".equals(nodeName)) {
							String value = parser.nextText();
							xml.put(nodeName, value);
						}
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("orion", "line:222:" + e.toString());
		}
		return null;

	}
	/**
	 * Builds the client-side request from the prepay_id in resultunifiedorder. It uses a fresh
	 * nonce and timestamp, and signs the six fields under their lower-case keys.
	 */
	private void genPayReq() {
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_MCH_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";

		req.nonceStr = Signature.getRandomStringByLength(32);
		req.timeStamp = String.valueOf(genTimeStamp());
		Map<String, Object> signParams = new HashMap<String, Object>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);

		req.sign = Signature.getSign(signParams);
	}

	private long genTimeStamp() {
		// Seconds, not milliseconds; for example, 5999 ms gives 5.
		return System.currentTimeMillis() / 1000;
	}

	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
		private ProgressDialog dialog;

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			Log.i(TAG, "line:103 prepay_id\n" + result.get("prepay_id") +
					"\n\n");
			// Stored in a field because genPayReq reads the prepay_id from resultunifiedorder, not
			// from a parameter.
			resultunifiedorder = result;
			genPayReq();

			sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// orderInfo is the field execute filled before starting this task.
			byte[] buf = Util.httpPost(Constants.UNIFIED_ORDER_URL, orderInfo);
			String content = new String(buf);
			Log.e("orion", "line:184:" + content);
			return decodeXml(content);
		}
	}

	public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in execute before the plugin goes away.
        unregisterBroadcast();
        super.onDestroy();
    }
}
