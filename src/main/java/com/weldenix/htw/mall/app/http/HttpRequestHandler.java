/*
 * Runs Request objects on a two-thread pool fed by a priority queue. Each pending or running
 * request is kept in a map by key, so cancelRequest can find it. afterExecute drops the entry once
 * run returns.
 */
package com.weldenix.htw.mall.app.http;

import com.weldenix.htw.mall.app.http.listener.ResourceListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

// 请求队列: 按优先级在后台线程执行请求
public class HttpRequestHandler {
	private final Map<String, Request> requests = new ConcurrentHashMap<String, Request>();
	/**
	 * The queue is unbounded, so at most two requests ever run at once. Only Request objects may
	 * be passed to execute: the queue orders them by compareTo, and afterExecute casts to Request.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>()) {
		@Override
		protected void afterExecute(Runnable request, Throwable t) {
			requests.remove(((Request) request).key);
		}
	};
	private final AtomicLong counter = new AtomicLong();

	public HttpRequestHandler() {
		// Lets both threads exit after 30 idle seconds.
		executor.allowCoreThreadTimeOut(true);
	}

	public String addRequest(String reqUrl, byte[] reqData, Map<String, String> requestProperties, int priority,
			ResourceListener listener, String cookieUri, boolean shouldcache) {
		Request request = new Request(reqUrl, reqData, requestProperties, priority, listener, cookieUri,
				shouldcache, counter.incrementAndGet());
		requests.put(request.key, request);
		executor.execute(request);
		return request.key;
	}

	public void cancelRequest(String key) {
		Request request = key == null ? null : requests.remove(key);
		if (request != null) {
			// The flag stops a running request's read loop and its callback; remove only takes the
			// request out of the queue if it has not started yet.
			request.cancelled = true;
			executor.remove(request);
		}
	}
}
