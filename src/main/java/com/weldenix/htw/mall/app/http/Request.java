/*
 * One HTTP call run on a HttpRequestHandler pool thread. run opens the connection, applies the
 * headers plus a Cookie header taken from the WebView cookie store for cookieUri, and POSTs data
 * when present. It then reads the whole body into memory while reporting progress. Every outcome
 * goes through finish, which stays silent once cancelled is set.
 */
package com.weldenix.htw.mall.app.http;

import android.webkit.CookieManager;

import com.weldenix.htw.mall.app.http.listener.ResourceListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

// 一个排队的请求: 有body时POST, 否则GET; 结果交给listener.dataReceived
public class Request implements Runnable, Comparable<Request> {
	final String url;
	final byte[] data;
	final Map<String, String> requestProperties;
	final int priority;
	final ResourceListener listener;
	final String cookieUri;
	final boolean shouldcache;
	public final String key;
	private final long order;
	/**
	 * volatile because cancelRequest sets it from another thread while run polls it on a pool
	 * thread.
	 */
	volatile boolean cancelled;

	Request(String url, byte[] data, Map<String, String> requestProperties, int priority,
			ResourceListener listener, String cookieUri, boolean shouldcache, long order) {
		this.url = url;
		this.data = data;
		this.requestProperties = requestProperties;
		this.priority = priority;
		this.listener = listener;
		this.cookieUri = cookieUri;
		this.shouldcache = shouldcache;
		this.order = order;
		// The key is the counter value as text, so keys are unique within one handler; for
		// example, the third request added gets "3".
		this.key = String.valueOf(order);
	}

	/** 高优先级先执行, 同优先级按加入顺序 */
	@Override
	public int compareTo(Request other) {
		return priority != other.priority ? Integer.compare(other.priority, priority) : Long.compare(order, other.order);
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setUseCaches(shouldcache);
			if (requestProperties != null)
				for (Map.Entry<String, String> property : requestProperties.entrySet())
					conn.setRequestProperty(property.getKey(), property.getValue());
			String cookie = cookieUri == null ? null : CookieManager.getInstance().getCookie(cookieUri);
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200-299 is reported as error text such as "HTTP 404 Not Found",
			// without reading the body.
			if (code / 100 != 2) {
				finish(null, null, "HTTP " + code + " " + conn.getResponseMessage());
				return;
			}
			// getContentLength gives -1 when the server sends no length, and that -1 is passed on
			// unchanged as the total.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Cancelling stops the loop between reads; the partial body still goes to finish,
			// which drops it.
			while (!cancelled && (read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
				listener.onProgress(total, body.size());
			}
			in.close();
			finish(body.toByteArray(), conn.getContentType(), null);
		} catch (IOException e) {
			finish(null, null, e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void finish(byte[] body, String mimeType, String error) {
		if (!cancelled)
			listener.dataReceived(this, body, mimeType, error);
	}
}
