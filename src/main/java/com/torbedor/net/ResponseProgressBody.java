/*
 * Wraps an OkHttp response body so that reads through source() add to the public mReadBytes
 * counter. At end of stream it logs that total against contentLength under the channel's id.
 * Content type, length and close go straight to the wrapped body.
 */
package com.torbedor.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and logs the bytes read so far; the channel sends the file events itself.
 */
public class ResponseProgressBody extends ResponseBody {
	private final ResponseBody mBody;
	private final OnHttpEventListener mListener;
	private final AbsHttpChannel mChannel;
	private BufferedSource mSource;
	public long mReadBytes;

	public ResponseProgressBody(ResponseBody body, OnHttpEventListener listener, AbsHttpChannel channel) {
		mBody = body;
		mListener = listener;
		mChannel = channel;
	}

	@Override
	public MediaType contentType() {
		return mBody.contentType();
	}

	@Override
	public long contentLength() {
		return mBody.contentLength();
	}

	@Override
	public BufferedSource source() {
		// The wrapping source is built once and cached, so repeated source() calls share one
		// buffer and one running count.
		if (mSource == null) {
			mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long read = super.read(sink, byteCount);
					// A result of -1 marks end of stream. Only then, and only when the channel has
					// a tag, is the total logged, e.g. "file read done:2048/2048" after a full
					// read; contentLength() gives -1 when the length is unknown.
					if (read != -1) {
						mReadBytes += read;
					} else if (mChannel != null && mChannel.mHttpChannelTag != null) {
						HttpUtils.printLog(mChannel.mHttpChannelTag.mChannelId, false, "file read done:" + mReadBytes + "/" + contentLength());
					}
					return read;
				}
			});
		}
		return mSource;
	}

	@Override
	public void close() {
		mBody.close();
	}
}
