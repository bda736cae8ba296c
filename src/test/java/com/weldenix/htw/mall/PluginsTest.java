/*
 * Drives the three Cordova plugins through AppTestCase.call and checks what they answer, which
 * activity they start and what they leave behind. Map tests install packages into the shadow
 * package manager, and share tests read MainActivity.mController. Payment tests read the order
 * StandInServer received and the PayReq WXAPIFactory recorded.
 */
package com.weldenix.htw.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.weldenix.htw.mall.wxapi.WXPayEntryActivity;
import com.weldenix.htw.mall.wxapi.simcpux.Constants;
import com.weldenix.htw.mall.wxapi.simcpux.Signature;
import com.weldenix.htw.plugin.SharePlugin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class PluginsTest extends AppTestCase {
	/**
	 * One place as a JSON argument array; gpsX is used as longitude and gpsY as latitude, as the
	 * expected location 39.915,116.404 shows.
	 */
	private static final String PLACE = "[{\"gpsX\":\"116.404\",\"gpsY\":\"39.915\",\"name\":\"天安门\",\"addr\":\"东城区\"}]";
	/**
	 * The payment test expects amount 0.29 to reach the order as total_fee 29, and id A7 to appear
	 * in the prepay id wxA7.
	 */
	private static final String ORDER = "[{\"title\":\"鞋\",\"resultUrl\":\"http://localhost/notify\",\"logPayment\":{\"amount\":\"0.29\",\"id\":\"A7\"}}]";

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private String awaitResult() throws InterruptedException {
		await(() -> !results.isEmpty());
		return results.get(0).getMessage();
	}

	@Test
	public void listsTheInstalledMapApps() throws Exception {
		start();
		install("com.tencent.map");
		install("com.baidu.BaiduMap");
		call("NavigationPlugin", "", "[]");
		// The packages are installed in the opposite order but come back in NavigationPlugin's own
		// order.
		assertEquals("\"[com.baidu.BaiduMap, com.tencent.map]\"", awaitResult());
	}

	@Test
	public void baiduGetsTheRawPoint() throws Exception {
		start();
		call("NavigationPlugin", "baidu", PLACE);
		// Answers with an empty string and starts the map app with latitude first in the location
		// query.
		assertEquals("\"\"", awaitResult());
		Intent intent = awaitStartedActivity();
		assertEquals("bdapp", intent.getScheme());
		assertEquals("com.baidu.BaiduMap", intent.getPackage());
		assertEquals("39.915,116.404", intent.getData().getQueryParameter("location"));
	}

	@Test
	public void minimapGetsTheConvertedPointAndNothingForABadOne() throws Exception {
		start();
		// A non-numeric longitude must start nothing; the sleep and looper pass let any late start
		// show up before the null check.
		call("NavigationPlugin", "minimap", PLACE.replace("116.404", "east"));
		Thread.sleep(200);
		await(() -> true);
		assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
		call("NavigationPlugin", "minimap", PLACE);
		Intent intent = awaitStartedActivity();
		assertEquals("com.autonavi.minimap", intent.getPackage());
		assertTrue(intent.getDataString().startsWith("androidamap://viewMap?"));
		// These are the converted coordinates, no longer the raw 39.915 and 116.404.
		assertEquals("39.90865673957631", intent.getData().getQueryParameter("lat"));
		assertEquals("116.39762729119315", intent.getData().getQueryParameter("lon"));
	}

	@Test
	public void shareSetsTheControllerAndOpensThePanel() throws Exception {
		start();
		call("SharePlugin", "", "[{\"url\":\"http://m/1\",\"image\":\"http://m/1.png\",\"content\":\"好鞋\",\"title\":\"鞋\"}]");
		assertEquals("\"success\"", awaitResult());
		assertEquals("好鞋", MainActivity.mController.getShareContent());
		assertEquals("http://m/1.png", MainActivity.mController.getImage().getUrl());
		// The SMS text joins the content and the url with three spaces.
		assertEquals("好鞋   http://m/1", MainActivity.mController.getSms().getShareContent());
		// Six platforms are configured, and the panel lists them in this order.
		assertEquals(6, MainActivity.mController.getConfig().handlers.size());
		assertEquals("http://m/1", MainActivity.mController.getConfig().handlers.get(SHARE_MEDIA.WEIXIN_CIRCLE).getTargetUrl());
		AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WEIXIN,WEIXIN_CIRCLE,QQ,SMS,EMAIL,QZONE", String.join(",", shadowOf(panel).getItems()));
	}

	@Test
	public void shareWithoutContentStillShares() throws Exception {
		start();
		call("SharePlugin", "", "[{\"url\":\"http://m/1\",\"image\":\"http://m/1.png\"}]");
		assertEquals("\"success\"", awaitResult());
		// Missing content and title become empty strings, not null.
		assertEquals("", MainActivity.mController.getShareContent());
		assertEquals("", MainActivity.mController.getConfig().handlers.get(SHARE_MEDIA.QQ).getTitle());
	}

	@Test
	public void checkApkExist() {
		start();
		install("com.tencent.mm");
		SharePlugin plugin = new SharePlugin();
		assertTrue(plugin.checkApkExist(activity, "com.tencent.mm"));
		assertFalse(plugin.checkApkExist(activity, "com.example.none"));
		// An empty or null package name must give false rather than throw.
		assertFalse(plugin.checkApkExist(activity, ""));
		assertFalse(plugin.checkApkExist(activity, null));
	}

	private String pay(int answer) throws Exception {
		// Sets the answer that WXAPIFactory's sendReq will pass on, starts the app, then runs the
		// WXPayEntryActivity that sendReq launched, which broadcasts the answer back to the
		// plugin.
		WXAPIFactory.payAnswer = answer;
		start();
		call("WXPayPlugin", "", ORDER);
		Robolectric.buildActivity(WXPayEntryActivity.class, awaitStartedActivity()).setup();
		return awaitResult();
	}

	@Test
	public void payWithWeChatUnpaidByDefault() throws Exception {
		assertEquals("{\"result\":\"cancel\"}", pay(-2));
		Map<String, String> order = StandInServer.lastOrder;
		assertEquals("29", order.get("total_fee"));
		// The sign sent must equal one recomputed over the same map, which works because getSign
		// skips the sign key.
		assertEquals(Signature.getSign(order), order.get("sign"));
		PayReq req = WXAPIFactory.lastPayReq;
		assertEquals("wxA7", req.prepayId);
		// The PayReq must be signed over exactly these six fields.
		assertEquals(Signature.getSign(Map.of("appid", req.appId, "noncestr", req.nonceStr, "package", req.packageValue,
				"partnerid", req.partnerId, "prepayid", req.prepayId, "timestamp", req.timeStamp)), req.sign);
	}

	@Test
	public void payWithWeChatPaid() throws Exception {
		assertEquals("{\"result\":\"success\"}", pay(0));
	}

	@Test
	public void payWithoutLogPaymentFails() throws Exception {
		start();
		call("WXPayPlugin", "", "[{\"title\":\"鞋\",\"resultUrl\":\"http://localhost/notify\"}]");
		// Without logPayment the error must arrive at once, since no await comes first.
		assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
	}

	@Test
	public void registerBroadcastRegistersTheAppId() throws Exception {
		start();
		WXAPIFactory.registeredAppId = null;
		// WeChat's refresh broadcast must make the app call registerApp with Constants.APP_ID.
		activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		await(() -> true);
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
	}
}
