/*
 * Hosts the Cordova web app and checks for a newer build at launch. onCreate loads the configured
 * start page, then sends a VersionListener request with this activity as its delegate. The answer
 * comes back to dataLoadSuccess as a map of strings, and its version code is compared with the
 * installed versionCode before any update dialog is built.
 */
package com.weldenix.htw.mall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.weldenix.htw.mall.app.http.DataLoadDelegate;
import com.weldenix.htw.mall.app.update.VersionListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity implements DataLoadDelegate {
	public static final String TAG = "MainActivity";
	/**
	 * Static, so one instance is shared by the whole process; PluginsTest reads back through
	 * MainActivity.mController what SharePlugin put here.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
		// 检查更新
		new VersionListener(this).send();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void dataLoadSuccess(String requestCode, Object result) {
		Map<String, String> info = (Map<String, String>) result;
		int versionCode;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// A server code equal to or below the installed one ends here silently; for example,
			// code 1 against installed 1 shows nothing. A missing or non-numeric code makes
			// parseInt throw NumberFormatException, which is only logged.
			if (Integer.parseInt(info.get(VersionListener.KEY_VERSION_CODE)) <= versionCode)
				return;
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			Log.e(TAG, "version check: " + e);
			return;
		}
		final String url = info.get(VersionListener.KEY_UPDATE_URL);
		String mandatory = info.get(VersionListener.KEY_MANDATORY);
		// Only the strings "1" and "true" make the update mandatory. A mandatory dialog cannot be
		// dismissed with back and gets no Cancel button.
		boolean isMandatory = "1".equals(mandatory) || "true".equals(mandatory);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name) + " " + info.get(VersionListener.KEY_VERSION_NAME))
				.setMessage(info.get(VersionListener.KEY_DESCRIPTION))
				.setCancelable(!isMandatory)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		if (!isMandatory)
			builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	@Override
	public void dataLoadFail(String requestCode, String errorMsg) {
		Log.e(TAG, requestCode + " failed: " + errorMsg);
	}

	@Override
	public void onProgress(String requestCode, int totalSize, int curSize) {
	}
}
