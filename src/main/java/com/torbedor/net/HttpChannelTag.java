package com.torbedor.net;

import com.torbedor.net.interceptor.InterceptorListener;

/**
 * State of one channel's request, shared with the client's interceptors through the request tag.
 */
public class HttpChannelTag {
	public long mChannelId;
	public Object mOkHttpTag;
	public int mResponseCode;
	public long mResponseSize;
	/** bit 1: wifi, bit 2: failed */
	public int mNetFlags;
	public String mHostIp;
	public int mMaxRetryCount = 1;
	public String mDefUrl;
	public InterceptorListener mInterceptorListener;
}
