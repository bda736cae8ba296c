// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(null, SHARE_MEDIA.SMS, null);
	}
}
