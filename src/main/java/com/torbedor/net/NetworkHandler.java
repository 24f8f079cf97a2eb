package com.torbedor.net;

import com.torbedor.security.JNISecurity;

/**
 * What a channel needs from its app: network state, log, signing edition, base URL and app id.
 */
public abstract class NetworkHandler {
	public ILog mLog;
	public INetWork mNetWork;

	public INetWork getNetWorkHandler() {
		return null;
	}

	public ILog getLogHandler() {
		return null;
	}

	public abstract JNISecurity.SZSecEdition getJNISecurityEdition();

	public String getBaseUrl() {
		return "";
	}

	public String getPlatFormAPPID() {
		return "";
	}
}
