// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
		// Ignores appId and appSecret, which the SDK uses to register the app with WeChat.
		super(context, SHARE_MEDIA.WEIXIN, "com.tencent.mm");
	}

	/** Marks this handler for WeChat Moments; set it before addToSocialSDK. */
	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	/** The stand-in shows no toasts. */
	public void showCompressToast(boolean show) {
	}
}
