package com.torbedor.net;

/**
 * Network type of the device: -1 offline, 3 wifi.
 */
public interface INetWork {
	int getNetWorkType();
}
