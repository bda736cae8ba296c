// Stand-in for WeChat's open SDK (not served): the WeChat app's answer to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
}
