// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Context context, String appId, String appKey) {
		// Ignores appId and appKey, which the SDK passes on to QQ for login and sharing.
		super(context, SHARE_MEDIA.QQ, "com.tencent.mobileqq");
	}
}
