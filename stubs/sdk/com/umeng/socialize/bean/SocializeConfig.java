// Stand-in for Umeng's share SDK (not served by any registry).
// The one share configuration: the SMS and mail switches, the platforms in order, and the handlers
// added with addToSocialSDK, one for each platform.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();
	private boolean shareSms;
	private boolean shareMail;
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	public final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	/** The platforms in order, SMS and mail only while switched on. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : platforms)
			if ((platform != SHARE_MEDIA.SMS || shareSms) && (platform != SHARE_MEDIA.EMAIL || shareMail))
				shown.add(platform);
		return shown;
	}
}
