// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(null, SHARE_MEDIA.EMAIL, null);
	}
}
