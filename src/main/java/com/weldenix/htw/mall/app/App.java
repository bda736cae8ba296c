/*
 * Process-wide singleton that owns the one HttpRequestHandler and tracks the activity in front.
 * instance is set in onCreate, so getInstance returns null until the Application has been created.
 * The lifecycle callbacks keep activeActivity pointing at the last resumed activity and clear it
 * when that activity is destroyed.
 */
package com.weldenix.htw.mall.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weldenix.htw.mall.app.http.HttpRequestHandler;
import com.weldenix.htw.plugin.NavigationPlugin;
import com.weldenix.htw.plugin.SharePlugin;

import java.util.ArrayList;
import java.util.List;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
	private static App instance;
	private Activity activeActivity;
	public HttpRequestHandler httpRequestHandler;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		httpRequestHandler = new HttpRequestHandler();
		registerActivityLifecycleCallbacks(this);
	}

	public Activity getActiveActivity() {
		return activeActivity;
	}

	// 已安装的地图, 按NavigationPlugin.packageNames的顺序
	public List<String> getMapPackages() {
		// Built anew on each call; an empty list means none of the listed packages is installed.
		List<String> mapPackages = new ArrayList<String>();
		SharePlugin checker = new SharePlugin();
		for (String packageName : NavigationPlugin.packageNames) {
			if (checker.checkApkExist(this, packageName))
				mapPackages.add(packageName);
		}
		return mapPackages;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Pausing does not clear this, so with the app in the background it still holds the last
		// resumed activity until that one is destroyed.
		activeActivity = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Only the tracked activity clears the field, so destroying some other activity leaves the
		// front one in place.
		if (activeActivity == activity)
			activeActivity = null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
