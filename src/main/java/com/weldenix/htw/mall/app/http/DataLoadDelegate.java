/*
 * Callback contract for request results, each tagged with the caller's requestCode.
 */
package com.weldenix.htw.mall.app.http;

// 接收ResourceListener的请求结果, 在主线程回调
public interface DataLoadDelegate {
	void dataLoadSuccess(String requestCode, Object result);

	void dataLoadFail(String requestCode, String errorMsg);

	void onProgress(String requestCode, int totalSize, int curSize);
}
