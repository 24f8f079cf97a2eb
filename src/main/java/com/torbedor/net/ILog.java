/*
 * Handler type that NetworkHandler keeps in mLog and hands out through getLogHandler; both methods
 * take a tag and a message.
 */
package com.torbedor.net;

public interface ILog {
	void E(String tag, String msg);

	void I(String tag, String msg);
}
