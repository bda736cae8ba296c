// Stand-in for Umeng's share SDK (not served by any registry).
// What every platform's handler shares: its target url and title, and whether its app is installed.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
	private final Context context;
	private final String clientPackage;
	protected SHARE_MEDIA platform;
	private String targetUrl;
	private String title;

	protected UMSsoHandler(Context context, SHARE_MEDIA platform, String clientPackage) {
		this.context = context;
		this.platform = platform;
		this.clientPackage = clientPackage;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().handlers.put(platform, this);
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
