/*
 * Holds the WeChat app id, merchant id, API key, unified-order URL, result broadcast action and
 * payment result codes.
 */
package com.weldenix.htw.mall.wxapi.simcpux;

public class Constants {
	//APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
	/*
	 * 微信支付
	 */
	public static final String MCH_ID = "YOUR_WX_MCH_ID"; // 商户号
	public static final String API_KEY = "YOUR_WX_API_KEY"; // API密钥
	/**
	 * This field and the ones below are not final, so any code can reassign them at runtime.
	 */
	public static String WX_RESULT_ACTION = "WX_RESULT_ACTION";
	// 统一下单地址
	public static String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	public static int RESULT_SUCCESS = 0;
	public static int RESULT_ERROR = -1;
	public static int RESULT_CANCEL = -2;
}
