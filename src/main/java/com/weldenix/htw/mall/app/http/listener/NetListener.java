/*
 * Reports whether the active network is connected; a missing ConnectivityManager or no active
 * network both give false.
 */
package com.weldenix.htw.mall.app.http.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetListener {
	// 当前是否有可用网络
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
