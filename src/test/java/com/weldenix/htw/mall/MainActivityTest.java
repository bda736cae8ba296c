/*
 * Tests MainActivity's launch and update prompt, request listeners and cancelling, and the
 * HttpUtils body writers. Network tests talk to the local StandInServer and use AppTestCase.await
 * so the request threads and the main looper can catch up. Dialogs are read through
 * ShadowAlertDialog.
 */
package com.weldenix.htw.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.weldenix.htw.mall.app.http.DataLoadDelegate;
import com.weldenix.htw.mall.app.http.HttpUtils;
import com.weldenix.htw.mall.app.http.listener.ResourceListener;
import com.weldenix.htw.mall.app.update.VersionListener;
import com.weldenix.htw.mall.wxapi.WXPayPlugin;
import com.weldenix.htw.plugin.NavigationPlugin;
import com.weldenix.htw.plugin.SharePlugin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class MainActivityTest extends AppTestCase {

	/** Collects what a listener hands its delegate. */
	static class Delegate implements DataLoadDelegate {
		final List<String> heard = new ArrayList<String>();

		public void dataLoadSuccess(String requestCode, Object result) {
			heard.add("success:" + requestCode);
		}

		public void dataLoadFail(String requestCode, String errorMsg) {
			heard.add("fail:" + requestCode + ":" + errorMsg);
		}

		public void onProgress(String requestCode, int totalSize, int curSize) {
		}
	}

	private static ResourceListener postToMissing(Delegate delegate) {
		// The instance initializer sends the POST while the object is being built, so the returned
		// listener's request is already queued.
		return new ResourceListener(delegate, "post") {
			{
				addPostRequest("http://localhost:8765/missing", new HashMap<String, Object>(), 1, this);
			}

			protected Object handleData(byte[] data, String mimeType) {
				return data;
			}
		};
	}

	@Test
	public void startLoadsConfigAndRegistersThePlugins() throws Exception {
		start();
		assertTrue(plugin("NavigationPlugin") instanceof NavigationPlugin);
		assertTrue(plugin("SharePlugin") instanceof SharePlugin);
		assertTrue(plugin("WXPayPlugin") instanceof WXPayPlugin);
	}

	@Test
	public void newerVersionShowsAnUpdatePromptThatOpensItsUrl() throws Exception {
		// Version 2 is expected to be newer than the app under test, so launch must prompt; the
		// title and message come from the server's answer.
		StandInServer.versionJson = StandInServer.version(2);
		start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What is new in 2.0", shadowOf(dialog).getMessage().toString());
		assertEquals("HTW Mall 2.0", shadowOf(dialog).getTitle().toString());
		// A non-mandatory answer keeps the Cancel button visible.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent open = awaitStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8765/mall.apk", open.getDataString());
	}

	@Test
	public void promptOnlyForANewerVersionAndMandatoryCannotBeCancelled() {
		start();
		Map<String, String> info = new HashMap<String, String>();
		// Code 1 is not newer, so no dialog may appear. The same map with code 3 and mandatory "1"
		// must give a dialog that cannot be cancelled and has no Cancel button.
		info.put(VersionListener.KEY_VERSION_CODE, "1");
		info.put(VersionListener.KEY_MANDATORY, "1");
		activity.dataLoadSuccess(VersionListener.TAG, info);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		info.put(VersionListener.KEY_VERSION_CODE, "3");
		activity.dataLoadSuccess(VersionListener.TAG, info);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void noNetworkFailsWithoutSending() throws Exception {
		start();
		// With no active network, send must fail with ERROR_NO_NETWORK, and the delegate must hear
		// exactly one callback.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Delegate delegate = new Delegate();
		new VersionListener(delegate).send();
		await(() -> !delegate.heard.isEmpty());
		assertEquals("[fail:VersionListener:ERROR_NO_NETWORK]", delegate.heard.toString());
	}

	@Test
	public void httpErrorReachesTheDelegateAndACancelledRequestNobody() throws Exception {
		start();
		Delegate cancelled = new Delegate();
		Delegate failed = new Delegate();
		// Cancelling right after the request is queued must silence that listener entirely; the
		// second request to the missing path must report the 404.
		postToMissing(cancelled).cancel();
		postToMissing(failed);
		await(() -> !failed.heard.isEmpty());
		// The sleep and the extra looper pass give a late callback for the cancelled request time
		// to arrive before the emptiness check.
		Thread.sleep(300);
		await(() -> true);
		assertEquals("[fail:post:HTTP 404 Not Found]", failed.heard.toString());
		assertTrue(cancelled.heard.isEmpty());
	}

	@Test
	public void urlEncodedAndMultipartBodies() throws Exception {
		// LinkedHashMap fixes the order of the parts, and both expected strings depend on that
		// order.
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		args.put("name", "a b&c");
		args.put("city", "北京");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HttpUtils.setUrlEncodedParams(out, args);
		// A space becomes +, & becomes %26, and each Chinese character becomes its three UTF-8
		// bytes.
		assertEquals("name=a+b%26c&city=%E5%8C%97%E4%BA%AC", out.toString("UTF-8"));
		assertFalse(HttpUtils.isMultipart(args));

		args.put("photo", new byte[] { 'x', 'y' });
		assertTrue(HttpUtils.isMultipart(args));
		out.reset();
		HttpUtils.setMultipartParams(out, args, "BB");
		// Text parts carry no filename and no Content-Type; the byte[] part uses its field name as
		// its filename.
		assertEquals("--BB\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\na b&c\r\n"
				+ "--BB\r\nContent-Disposition: form-data; name=\"city\"\r\n\r\n北京\r\n"
				+ "--BB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"photo\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nxy\r\n--BB--\r\n", out.toString("UTF-8"));
	}
}
