/*
 * A Cordova plugin that either reports which map apps are installed or opens one of them at a
 * given point. execute sends an empty action to loadAllMap, which reads the package list from App
 * on a pool thread. Any other action goes to navigation, which reads coordinates from args[0],
 * builds an Intent for each map name found in the action, and starts the last one from App's
 * active activity. The intent field is shared across calls and reset at the start of each
 * navigation.
 */
package com.weldenix.htw.plugin;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.weldenix.htw.mall.app.App;
import com.weldenix.htw.plugin.utils.CoordinateConvert;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

import pub.functions.StrFuncs;

public class NavigationPlugin extends CordovaPlugin {
	/**
	 * Package names of the four map apps, matching the package each navigation branch targets.
	 */
	public static List<String> packageNames = new ArrayList<String>() {
		{
			add("com.baidu.BaiduMap");// 百度
			add("com.autonavi.minimap");// 高德
			add("com.tencent.map");// 腾讯
			add("cld.navi.mainframe");// 凯立德
		}
	};

	private App app = App.getInstance();

	/**
	 * Holds the Intent built by the latest navigation call, so an action naming no known map
	 * leaves it null and launches nothing.
	 */
	private Intent intent = null;

	/**
	 * action 为空时返回已安装的地图列表，否则导航:
	 * baidu: 百度地图 minimap: 高德地图 tencent: 腾讯地图 cld: 凯立德
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		if (StrFuncs.isEmpty(action)) {
			this.loadAllMap(args, callbackContext);
		} else {
			this.navigation(action, args, callbackContext);
		}

		// Returning true for every action tells Cordova each one was handled, even an unknown
		// name.
		return true;
	}

	private void loadAllMap(JSONArray args, CallbackContext callbackContext) {
		try {
			// The lookup runs on Cordova's thread pool, and the callback gets the list's toString
			// form, e.g. "[com.baidu.BaiduMap, com.tencent.map]".
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					List<String> mapPackages = app.getMapPackages();

					callbackContext.success(mapPackages.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地图导航
	 * 
	 * @param action
	 * @param args
	 * @param callbackContext
	 */
	private void navigation(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			String end = "";
			intent = null;
			// args[0] must hold gpsX, gpsY, name and addr; gpsY is used as latitude and gpsX as
			// longitude. A missing key throws, and the callback then gets an error.
			String gpsX = args.getJSONObject(0).getString("gpsX");
			String gpsY = args.getJSONObject(0).getString("gpsY");
			String name = args.getJSONObject(0).getString("name");
			String addr = args.getJSONObject(0).getString("addr");

			Log.i("NavigationPlugin", "x=" + gpsX + " y=" + gpsY + " name=" + name + " addr=" + addr);
			// The checks use contains and are not exclusive, so an action naming several maps
			// builds each intent in turn, and only the last one in the order baidu, minimap,
			// tencent, cld is launched.
			if (action.contains("baidu")) {
				// Baidu gets the raw values latitude first with no conversion, e.g. gpsX "116.4"
				// and gpsY "39.9" give location=39.9,116.4.
				end = "intent://map/marker?location=" + Uri.encode(gpsY) + "," + Uri.encode(gpsX)
						+ "&title=" + Uri.encode(name)
						+ "&content" + "=" + (addr == null ? "" : Uri.encode(addr))
						+ "&src=haux|htw"
						+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				intent = Intent.getIntent(end);
			}
			if (action.contains("minimap")) {
				// Non-numeric coordinates throw here and the callback gets an error.
				double[] xyGaode = CoordinateConvert.bd092GCJ(Double.valueOf(gpsY),
						Double.valueOf(gpsX));
				// Index 0 of the converted pair is written as lat and index 1 as lon, matching the
				// latitude-first order passed to bd092GCJ.
				Uri mUri = Uri.parse("androidamap://viewMap?sourceApplication=htw&poiname="
						+ Uri.encode(name) + "&lat=" + xyGaode[0] + "&" + "lon=" + xyGaode[1] + "&dev=0");
				intent = new Intent(Intent.ACTION_VIEW, mUri);
				intent.setPackage("com.autonavi.minimap");
			}
			if (action.contains("tencent")) {
				double[] xyTencent = CoordinateConvert.bd092GCJ(Double.valueOf(gpsY),
						Double.valueOf(gpsX));
				// Tencent and the last branch both use a plain geo: URI, with setPackage
				// restricting the intent to that one app.
				Uri mUri = Uri.parse("geo:" + xyTencent[0] + "," + xyTencent[1]);
				intent = new Intent(Intent.ACTION_VIEW, mUri);
				intent.setPackage("com.tencent.map");
			}
			if (action.contains("cld")) {
				double[] xyCld = CoordinateConvert.bd092GCJ(Double.valueOf(gpsY),
						Double.valueOf(gpsX));
				Uri mUri = Uri.parse("geo:" + xyCld[0] + "," + xyCld[1]);
				intent = new Intent(Intent.ACTION_VIEW, mUri);
				intent.setPackage("cld.navi.mainframe");
			}

			if (intent != null) {
				// A final local copy is needed because the Runnable may run after a later call has
				// replaced the field.
				final Intent target = intent;
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						app.getActiveActivity().startActivity(target);
					}
				});
			}
			// Success is reported once the launch is queued, before the map app starts, and also
			// when no intent was built.
			callbackContext.success("");
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.toString());
		}
	}
}
