// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.socialize.media;

public class SmsShareContent {
	private String shareContent;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}
}
