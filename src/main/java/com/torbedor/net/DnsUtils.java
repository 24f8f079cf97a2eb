/*
 * Holds DNS tables as volatile statics set from outside, and exposes DNS, a resolver for OkHttp.
 * The setters ignore null, so a table can be replaced but not cleared through them. lookup asks
 * configured for a table answer for the current mode. Any mode except 4 returns that answer
 * directly when there is one. Mode 4, or no table answer, uses the system resolver and falls back
 * to the table answer only when that resolver throws.
 */
package com.torbedor.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * DNS settings from the cloud config, used by the channel client to resolve hosts.
 * Modes: 1 http dns first, 2 anti-hijack (config) first, 3 base dns first, otherwise (4) system first.
 */
public class DnsUtils {
	public static volatile ArrayList<String> sV4UrlList = new ArrayList<>();
	public static volatile ConcurrentHashMap<String, InetAddress> sHttpDNS = new ConcurrentHashMap<>();
	public static volatile ConcurrentHashMap<String, List<InetAddress>> sConfigDNS = new ConcurrentHashMap<>();
	public static volatile ConcurrentHashMap<String, List<InetAddress>> sBaseDNS = new ConcurrentHashMap<>();
	public static volatile int sDNSMode = 4;

	public static void setV4UrlList(ArrayList<String> list) {
		if (list != null) {
			sV4UrlList = list;
		}
	}

	public static void setHttpDNS(ConcurrentHashMap<String, InetAddress> map) {
		if (map != null) {
			sHttpDNS = map;
		}
	}

	public static void setConfigDNS(ConcurrentHashMap<String, List<InetAddress>> map) {
		if (map != null) {
			sConfigDNS = map;
		}
	}

	public static void setBaseDNS(ConcurrentHashMap<String, List<InetAddress>> map) {
		if (map != null) {
			sBaseDNS = map;
		}
	}

	public static void setDNSMode(int mode) {
		sDNSMode = mode;
	}

	/** Resolver for OkHttp following the configured mode; the system lookup is the fallback. */
	public static final Dns DNS = new Dns() {
		@Override
		public List<InetAddress> lookup(String host) throws UnknownHostException {
			List<InetAddress> configured = configured(host);
			// In modes other than 4, a table answer skips the system resolver entirely.
			if (sDNSMode != 4 && configured != null) {
				return configured;
			}
			try {
				return Dns.SYSTEM.lookup(host);
			} catch (UnknownHostException e) {
				// E.g. mode 4 with the host only in sBaseDNS: the system lookup runs first, and
				// the base list is returned only if that lookup throws.
				if (configured != null) {
					return configured;
				}
				throw e;
			}
		}
	};

	private static List<InetAddress> configured(String host) {
		List<InetAddress> list = null;
		InetAddress httpDns = sHttpDNS.get(host);
		switch (sDNSMode) {
			case 1:
				// Mode 1: the single HTTP DNS address when present, otherwise the config list.
				list = httpDns != null ? Collections.singletonList(httpDns) : sConfigDNS.get(host);
				break;
			case 2:
				list = sConfigDNS.get(host);
				break;
			case 3:
				list = sBaseDNS.get(host);
				break;
			default:
				// Every mode other than 1 to 3 tries all three sources in turn: HTTP DNS, then
				// config, then base.
				list = httpDns != null ? Collections.singletonList(httpDns) : sConfigDNS.get(host);
				if (list == null) {
					list = sBaseDNS.get(host);
				}
				break;
		}
		// An empty list counts as no answer, so an empty table entry falls through to the system
		// resolver.
		return list == null || list.isEmpty() ? null : list;
	}
}
