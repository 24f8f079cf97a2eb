package com.torbedor.net.interceptor;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Told of every request a channel sends and every response it gets.
 */
public interface InterceptorListener {
	void onInterceptRequest(Request request);

	void onInterceptResponse(Response response);
}
