/*
 * Base for the Robolectric tests. Before each test the StandInServer is started with version 1 as
 * its update answer, and the payment order URL is pointed at it, so a test that wants an update
 * prompt must raise the version before start. Tests call start, drive plugins through call, whose
 * answers collect in results, and wait for background work with await.
 */
package com.weldenix.htw.mall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldenix.htw.mall.wxapi.simcpux.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** MainActivity started as Android does, with the stand-in servers up; plugins called as Cordova's bridge does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected MainActivity activity;
	protected final List<PluginResult> results = new ArrayList<PluginResult>();

	@Before
	public void startServers() throws Exception {
		StandInServer.start();
		StandInServer.versionJson = StandInServer.version(1);
		Constants.UNIFIED_ORDER_URL = StandInServer.UNIFIED_ORDER_URL;
	}

	protected MainActivity start() {
		// setup takes the activity through create, start and resume, so onCreate's version request
		// is already queued when this returns.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	protected CordovaPlugin plugin(String name) {
		return ((SystemWebView) activity.findViewById(100)).getCordovaWebView().getPluginManager().getPlugin(name);
	}

	protected void call(String plugin, String action, String args) throws Exception {
		// Answers go to the shared list instead of a WebView; within one test the list keeps
		// growing across calls.
		plugin(plugin).execute(action, args, new CallbackContext("cb", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		});
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// Request threads need real time to finish, so each round idles the main looper and
			// then sleeps 10 ms; after 500 rounds await returns without failing.
			Thread.sleep(10);
		}
	}

	protected Intent awaitStartedActivity() throws InterruptedException {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
