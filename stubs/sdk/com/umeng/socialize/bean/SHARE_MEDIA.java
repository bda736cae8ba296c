// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.bean;

/**
 * Only six platforms here; the SDK's enum has more, such as SINA.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SMS, EMAIL, QZONE
}
