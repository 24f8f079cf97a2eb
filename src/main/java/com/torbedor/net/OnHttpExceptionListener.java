package com.torbedor.net;

/**
 * Returns true when the exception is consumed, so no error event is sent.
 */
public interface OnHttpExceptionListener {
	boolean onHttpException(AbsHttpChannel channel, Throwable e);
}
