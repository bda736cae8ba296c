/*
 * Fetches the app's version record and turns it into a map of strings. send builds the URL from
 * the version_url resource and queues it through the inherited three-argument addRequest. When the
 * response comes back, handleData parses the JSON, reads the object under KEY_MALL and fills info
 * with its five fields. The base class then passes that map to the delegate as the success result.
 */
package com.weldenix.htw.mall.app.update;

import android.os.Handler;
import android.util.Log;

import com.weldenix.htw.mall.R;
import com.weldenix.htw.mall.app.App;
import com.weldenix.htw.mall.app.http.DataLoadDelegate;
import com.weldenix.htw.mall.app.http.HttpUtils;
import com.weldenix.htw.mall.app.http.listener.ResourceListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionListener extends ResourceListener {
	public static final String TAG = "VersionListener";
	
	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_MANDATORY = "mandatory";
	public static final String KEY_UPDATE_URL = "url";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_MALL = "android-mall";
	
	/**
	 * These fields hide the superclass fields of the same names. Inherited code such as
	 * notifyDelegate uses the superclass copies, which super(delegate, TAG) sets.
	 */
	protected DataLoadDelegate delegate;
	protected Handler mHandler = new Handler();
	protected App app;
	protected String errorMsg;
	private Map<String, String> info;
	
	public VersionListener(DataLoadDelegate delegate) {
		super(delegate,TAG);
		this.delegate = delegate;
		app = App.getInstance();
		info = new HashMap<String, String>();
	}
	
	public void send() {
		String url = HttpUtils.makeUrlNoMobile(app.getString(R.string.version_url));
		Log.i(TAG, TAG + " url=");
		addRequest(url, 1, this);
	}
	
	/**
	 * A separate overload from the one send uses. It adds an empty Accept-Encoding entry to args,
	 * creating args if it is null, and sends args as a POST form body through addPostRequest.
	 */
	public void addRequest(final String reqUrl, final byte[] reqData, Map<String, Object> args, final int priority,
			ResourceListener rl,final String cookieUri){
		if(args == null){
			args = new HashMap<String,Object>();
		}
		args.put("Accept-Encoding", "");
		addPostRequest(reqUrl, args, priority, rl,cookieUri);
	}
	
	
	@Override
	protected Object handleData(byte[] data, String mMIMEtype) {
		try
		{
			// new String(data) decodes with the platform default charset.
			String jsonText = new String(data);
			Log.e(TAG, "jsonText=" + jsonText);
	
			JSONObject json = new JSONObject(jsonText);
			// A missing or JSON-null KEY_MALL leaves info as it was. Absent fields become "", and
			// the others are trimmed, so {"android-mall":{"versionCode":" 12 "}} gives versionCode
			// "12" and "" for the other four keys.
			if(!json.isNull(KEY_MALL)){
				JSONObject jsonMall = json.getJSONObject(KEY_MALL);
				
				info.put(KEY_VERSION_CODE,jsonMall.isNull(KEY_VERSION_CODE)?"":jsonMall.getString(KEY_VERSION_CODE).trim());
				info.put(KEY_VERSION_NAME,jsonMall.isNull(KEY_VERSION_NAME)?"":jsonMall.getString(KEY_VERSION_NAME).trim());
				info.put(KEY_MANDATORY,jsonMall.isNull(KEY_MANDATORY)?"":jsonMall.getString(KEY_MANDATORY).trim());
				info.put(KEY_UPDATE_URL,jsonMall.isNull(KEY_UPDATE_URL)?"":jsonMall.getString(KEY_UPDATE_URL).trim());
				info.put(KEY_DESCRIPTION, jsonMall.isNull(KEY_DESCRIPTION) ? "" : jsonMall.getString(KEY_DESCRIPTION).trim());
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// The wrapped exception is caught in dataReceived, which turns it into an error
			// message for dataLoadFail.
			throw new RuntimeException(e);
		}
		return info;
	}

	/**
	 * With an empty body, calling cancel neither sets isCancel nor drops the queued request, so
	 * the result still reaches the delegate.
	 */
	@Override
    public void cancel()
    {
	   
    }



}
