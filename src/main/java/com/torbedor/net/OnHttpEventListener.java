package com.torbedor.net;

/**
 * Events of a channel: 0 error, 5 String body, 6 byte[] body, 7/8 file done/progress, 9 not modified,
 * 10 response headers, 14 SSE data, 15 SSE open, 16 SSE closed.
 */
public interface OnHttpEventListener {
	void onHttpEvent(AbsHttpChannel channel, int event, Object data);
}
