/*
 * Keeps one lazily built OkHttpClient shared by all channels, plus a log sink. Each request can
 * carry an HttpChannelTag as its tag. ChannelInterceptor, an application interceptor, reports the
 * request to the tag's listener, retries on IOException up to mMaxRetryCount, and writes the
 * response code back. HostIpInterceptor, a network interceptor, records the connected peer's
 * address in the same tag. printLog goes to the ILog given to setDefaultLog, or to
 * android.util.Log when none is set.
 */
package com.torbedor.net;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared client and logging of the channels.
 */
public class HttpUtils {
	public static final String TAG = "HttpChannel";
	/** Difference between the server clock and the local clock, in ms. */
	public static volatile long fixTimeOffset = 0;

	private static ILog sLog;
	/**
	 * volatile so that the double-checked build in getChannelClient publishes a fully built client
	 * to other threads.
	 */
	private static volatile OkHttpClient sClient;

	public static void setDefaultLog(ILog log) {
		if (log != null) {
			sLog = log;
		}
	}

	public static void printLog(long channelId, boolean isErr, String msg) {
		String text = "[" + channelId + "] " + msg;
		if (sLog != null) {
			if (isErr) {
				sLog.E(TAG, text);
			} else {
				sLog.I(TAG, text);
			}
		} else if (isErr) {
			Log.e(TAG, text);
		} else {
			Log.i(TAG, text);
		}
	}

	public static void printNetError(int type, Object... infos) {
		printLog(0, true, "net error " + type + ":" + Arrays.toString(infos));
	}

	public static void printNetStatus(HttpChannelTag tag) {
		if (tag != null) {
			// Logged as an error when bit value 2 of mNetFlags is set; e.g. flags 3 (wifi and
			// failed) is an error line, and flags 1 an info line.
			printLog(tag.mChannelId, (tag.mNetFlags & 2) != 0, "status code:" + tag.mResponseCode + " size:" + tag.mResponseSize
					+ " ip:" + tag.mHostIp + " flags:" + tag.mNetFlags + " url:" + tag.mDefUrl);
		}
	}

	/** Whether the URL is an http(s) URL with a host. */
	public static boolean checkZYHost(String url) {
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
		// HttpUrl.parse returns null for any scheme other than http or https and for strings it
		// cannot parse, so those give false.
		return httpUrl != null && httpUrl.host().length() > 0;
	}

	/**
	 * The client every channel sends with: retries failed calls up to the tag's mMaxRetryCount,
	 * records the server address and tells the tag's interceptor listener of the request and response.
	 */
	public static OkHttpClient getChannelClient(HttpChannelTag tag) {
		// Every tag gets the same client; per-request state is read by the interceptors from each
		// Request's tag.
		if (sClient == null) {
			synchronized (HttpUtils.class) {
				if (sClient == null) {
					sClient = new OkHttpClient.Builder()
							.connectTimeout(15, TimeUnit.SECONDS)
							.readTimeout(30, TimeUnit.SECONDS)
							.writeTimeout(30, TimeUnit.SECONDS)
							.dns(DnsUtils.DNS)
							.addInterceptor(new ChannelInterceptor())
							.addNetworkInterceptor(new HostIpInterceptor())
							.build();
				}
			}
		}
		return sClient;
	}

	private static HttpChannelTag tagOf(Request request) {
		Object tag = request.tag();
		return tag instanceof HttpChannelTag ? (HttpChannelTag) tag : null;
	}

	static class ChannelInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			HttpChannelTag tag = tagOf(request);
			if (tag != null && tag.mInterceptorListener != null) {
				tag.mInterceptorListener.onInterceptRequest(request);
			}
			// At least one attempt; e.g. mMaxRetryCount 3 allows up to three proceed calls, and an
			// untagged request gets exactly one.
			int tries = tag == null ? 1 : Math.max(tag.mMaxRetryCount, 1);
			Response response = null;
			IOException error = null;
			for (int i = 0; i < tries && response == null; i++) {
				try {
					response = chain.proceed(request);
				} catch (IOException e) {
					error = e;
					// A cancelled call stops retrying and rethrows the last error.
					if (chain.call().isCanceled()) {
						break;
					}
					if (tag != null) {
						printLog(tag.mChannelId, true, "retry " + (i + 1) + "/" + tries + ":" + e);
					}
				}
			}
			if (response == null) {
				// response stays null only when an attempt threw, so error holds the last
				// IOException here.
				throw error;
			}
			if (tag != null) {
				tag.mResponseCode = response.code();
				if (tag.mInterceptorListener != null) {
					tag.mInterceptorListener.onInterceptResponse(response);
				}
			}
			return response;
		}
	}

	static class HostIpInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			HttpChannelTag tag = tagOf(chain.request());
			// chain.connection() is available because this runs as a network interceptor; in an
			// application interceptor it is null.
			Connection connection = chain.connection();
			if (tag != null && connection != null) {
				Socket socket = connection.socket();
				InetAddress address = socket.getInetAddress();
				if (address != null) {
					tag.mHostIp = address.getHostAddress();
				}
			}
			return chain.proceed(chain.request());
		}
	}
}
