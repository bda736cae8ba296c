/*
 * A Cordova plugin that opens the Umeng share panel for a link. execute reads url, image, content
 * and title from args[0] and sets content and media on MainActivity's shared controller. It then
 * limits the panel to WeChat, WeChat Moments, QQ, SMS, email and QZone, and registers a handler
 * for each. Finally it opens the panel and reports success. checkApkExist is a separate helper
 * that tells whether a package is installed.
 */
package com.weldenix.htw.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.weldenix.htw.mall.MainActivity;
import com.weldenix.htw.mall.wxapi.simcpux.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends CordovaPlugin{

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// 分享地址
		String uri = "";
		String imgUrl = "";
		// 分享内容
		String content = "";
		// 分享标题
		String title = "";
				
		// A missing key is only logged: fields read before it keep their values, the rest stay
		// empty strings, and sharing still goes ahead.
		try {
			uri = args.getJSONObject(0).getString("url");
			imgUrl = args.getJSONObject(0).getString("image");
			content = args.getJSONObject(0).getString("content");
			title = args.getJSONObject(0).getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainActivity.mController.setShareContent(content);
		MainActivity.mController.setShareMedia(new UMImage(cordova.getActivity(), imgUrl));
		
		// 设置分享平台
		SocializeConfig config = MainActivity.mController.getConfig();
		config.setShareSms(true);
		config.setShareMail(true);
		config.setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.SMS,
				SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.QZONE);
		// 设置短信分享
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content + "   " + uri);
		MainActivity.mController.setShareMedia(sms);
		
		// 添加短信分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 添加email分享
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		
		// qq空间
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// The QQ and QZone handlers are built with the same app id and key pair.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(cordova.getActivity(), appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
		// 分享的链接
		qZoneSsoHandler.setTargetUrl(uri);
		
		// qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(cordova.getActivity(), appId, appKey);
		qqSsoHandler.addToSocialSDK();
		qqSsoHandler.setTargetUrl(uri);
		qqSsoHandler.setTitle(title);
		qqSsoHandler.isClientInstalled();
		
		// 微信
		String wxAppId = Constants.APP_ID;
		String wxAppSecret = Constants.API_KEY;
		// Both WeChat handlers take their id and secret from Constants.
		UMWXHandler wxHandler = new UMWXHandler(cordova.getActivity(), wxAppId, wxAppSecret);
		wxHandler.addToSocialSDK();

		wxHandler.setTargetUrl(uri);
		wxHandler.setTitle(title);
		wxHandler.isClientInstalled();
		wxHandler.showCompressToast(false);

		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(cordova.getActivity(),
				wxAppId, wxAppSecret);
		// setToCircle(true) marks this second handler for Moments, which distinguishes it from the
		// chat handler above.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(uri);
		
		wxCircleHandler.isClientInstalled();
		wxCircleHandler.showCompressToast(false);
		
		// Success is sent as soon as the panel is opened, not when the user finishes sharing.
		MainActivity.mController.openShare(cordova.getActivity(), false);		
		callbackContext.success("success");
		return true;
	}
	
	// 检查包是否存在
	public boolean checkApkExist(Context context, String packageName) {
		// Null or empty names count as not installed, with no package lookup.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package.
			// GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
			// data.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
