/*
 * Base class for one network request and the delivery of its outcome. Subclasses queue a GET or
 * POST through addRequest or addPostRequest, which pass the URL, body and headers to
 * app.httpRequestHandler and keep the returned requestKey. onProgress and dataReceived are the
 * public entry points for progress and the response. dataReceived turns the raw bytes into a
 * result with the subclass's handleData, and notifyDelegate posts dataLoadSuccess or dataLoadFail
 * to the delegate through mHandler. cancel sets isCancel and drops the queued request, so later
 * results are not passed on.
 */
package com.weldenix.htw.mall.app.http.listener;

import android.os.Handler;
import android.util.Log;

import com.weldenix.htw.mall.app.App;
import com.weldenix.htw.mall.app.http.DataLoadDelegate;
import com.weldenix.htw.mall.app.http.HttpUtils;
import com.weldenix.htw.mall.app.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class ResourceListener
{
	protected static final String TAG = "ResourceListener";
	protected DataLoadDelegate delegate;
	protected Handler mHandler = null;
	/**
	 * Passed back unchanged as the first argument of every delegate callback.
	 */
	protected String requestCode;
	
	/**
	 * 保存记录该listener处理的请求
	 */
	protected String requestKey;
	
	/**
	 * Holds the last handleData output, read by the success runnable when it runs.
	 */
	protected Object result = null;
	protected boolean isCancel = false;
	protected App app = App.getInstance();
	/**
	 * Error code given to dataReceived, or the handleData failure text; null or empty counts as
	 * success in notifyDelegate.
	 */
	protected String errorMsg;
	
	/**
	 * The Handler is made only when there is a delegate. new Handler() binds to the calling
	 * thread's Looper, so the constructor must run on a thread that has one, and delegate
	 * callbacks later run on that thread.
	 */
	public ResourceListener(DataLoadDelegate deleg, String reqCode)
	{
		delegate = deleg;
		if (delegate != null)
		{
			mHandler = new Handler();
		}
		requestCode = reqCode;
		
	}
	protected void addRequest(String reqUrl, int priority, ResourceListener listener) {
		addRequest(reqUrl, null, null, priority, listener,null, false);
	}
	protected void addRequest(String reqUrl, int priority, ResourceListener listener,String cookieUri){
		addRequest(reqUrl, null, null, priority, listener,cookieUri, false);
	}
	protected void addRequest(String reqUrl, int priority, ResourceListener listener,String cookieUri,Map<String,String> requestProperties){
		addRequest(reqUrl, null, requestProperties, priority, listener,cookieUri, false);
	}
	
	/**
	 * A request is queued only when check() reports a connection, and its key is kept for cancel.
	 * With no connection nothing is queued, requestKey keeps its old value, and the delegate gets
	 * dataLoadFail with ERROR_NO_NETWORK, posted through the handler rather than called directly.
	 */
	protected void addRequest(String reqUrl, byte[] reqData, Map<String, String> requestProperties, int priority, ResourceListener listener,String cookieUri,boolean shouldcache) {
		if (check()) {
			Log.i(TAG, "====发请求===");
			requestKey = app.httpRequestHandler.addRequest(reqUrl, reqData, requestProperties, priority, listener,cookieUri,shouldcache);
		} else {
			Log.i(TAG, "=====不发请求===");
			if (mHandler != null && delegate != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.dataLoadFail(requestCode, "ERROR_NO_NETWORK");
					}

				});
			}
		}
	}

	
	private boolean check(){
		boolean isok = true;
		if (!NetListener.isConnect(app)) {
			isok = false;	
		}
		return isok;
	}
	
	
	private static final String boundary = "yPfiWuhJy3h4mIQ9Bp6HIFh2BZC5iwpBB";
	/**
	 * Copies rps into a new map so the caller's map is left as it was. args is encoded as
	 * multipart, with a Content-type header naming boundary, when HttpUtils.isMultipart says so,
	 * and otherwise as URL-encoded form data. On an IOException nothing is queued and the delegate
	 * is not told.
	 */
	protected void addPostRequest(final String reqUrl,final Map<String, Object> args, final Map<String, String> rps, final int priority, ResourceListener rl,final String cookieUri) {
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		byte[] post = null;
		try {
			Map<String, String> requestPros = new HashMap<String, String>();
			if (rps != null)
				requestPros.putAll(rps);
			if (HttpUtils.isMultipart(args)) {
				requestPros.put("Content-type", "multipart/form-data;   boundary=" + boundary);
				HttpUtils.setMultipartParams(byteOutStream, args, boundary);
				post = byteOutStream.toByteArray();
			} else {
				HttpUtils.setUrlEncodedParams(byteOutStream, args);
				post = byteOutStream.toByteArray();
			}
			addRequest(reqUrl, post, requestPros, priority, rl,cookieUri, false);
		} catch (IOException e) {
			Log.e(TAG, "add post request IOException "+e);
			e.printStackTrace();
		} finally {
			if (byteOutStream != null) {
				try {
					byteOutStream.close();
				} catch (IOException e) {
					Log.e(TAG, "close byteOutStream IOException "+e);
					e.printStackTrace();
				}
			}
		}

	}

	protected void addPostRequest(final String reqUrl,final Map<String, Object> args,final int priority, ResourceListener rl) {
		addPostRequest(reqUrl, args,null, priority, rl,null);
	}

	protected void addPostRequest(final String reqUrl,final Map<String, Object> args,final int priority, ResourceListener rl,final String cookieUri) {
		addPostRequest(reqUrl, args,null, priority, rl,cookieUri);
	}

	protected abstract Object handleData(byte[] data, String mimeType);
	
	private int mTotalSize;
	private int mCurSize;

	/**
	 * The sizes go into fields that the runnable reads when it runs, not when it is posted. Calls
	 * (100,10) then (100,20) that come before the first runnable runs make both callbacks report
	 * 20 of 100.
	 */
	public void onProgress(int totalSize, int curSize) {
		mTotalSize = totalSize;
		mCurSize = curSize;
		if (delegate!=null&&mHandler!=null)
		mHandler.post(new Runnable()
		{
			public void run()
			{
				delegate.onProgress(requestCode, mTotalSize, mCurSize);

			}
		});
	}

	/**
	 * A null or empty mErrCode means success, and only then is handleData called. If mErrCode is
	 * empty and handleData throws with message "x", errorMsg becomes "handleData Exception: x" and
	 * the delegate gets dataLoadFail.
	 */
	public void dataReceived(Request request, byte[] data, String mMIMEtype, String mErrCode) {
		errorMsg = mErrCode;
		if (errorMsg == null || errorMsg.equals(""))
		{
			try
			{
				result = handleData(data, mMIMEtype);
			} catch (Exception e)
			{
				e.printStackTrace();
				errorMsg = "handleData Exception: " + e.getMessage();
			}
		}

		notifyDelegate();
	}

	private void notifyDelegate() {
		// A non-null delegate means the constructor made mHandler, so the posts below have a
		// handler to use.
		if (!isCancel && delegate != null)
		{
			if (errorMsg != null && !errorMsg.equals(""))
			{
				mHandler.post(new Runnable()
				{

					public void run()
					{
						delegate.dataLoadFail(requestCode, errorMsg);
					}
				});

			} else
			{
				mHandler.post(new Runnable()
				{

					public void run()
					{
						delegate.dataLoadSuccess(requestCode, result);
					}
				});
			}
		}
	}

	public void cancel() {
		// isCancel is set before the request is dropped, so notifyDelegate skips a response that
		// is still on its way.
		isCancel = true;
		app.httpRequestHandler.cancelRequest(requestKey);
	}

	public boolean isCancel() {
		return isCancel;
	}

}
