// Stand-in for Umeng's share SDK (not served by any registry).
// Keeps the share content and media; openShare shows the share panel, a list of the platforms.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
	private String shareContent;
	private UMImage image;
	private SmsShareContent sms;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(SmsShareContent sms) {
		this.sms = sms;
	}

	public UMImage getImage() {
		return image;
	}

	public SmsShareContent getSms() {
		return sms;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = platforms.get(i).name();
		// The items get no click listener, so picking one only closes the dialog and shares
		// nothing, unlike the SDK's panel, which shares to the chosen platform; forceShowPanel is
		// ignored.
		new AlertDialog.Builder(activity).setItems(names, null).show();
	}
}
