/*
 * Plain data holder filled by ConfigParser.parseConfig and read by DnsManager; its maps and lists
 * use concurrent collection types.
 */
package com.cybevia.muyujy.net.dns;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsConfig {
    public String sign;
    /**
     * Keyed by the domain field of each entry.
     */
    public ConcurrentHashMap<String, ReplaceDomain> replaceDomains;
    /**
     * File type, then source domain, then an ordered list of backup hosts;
     * DnsManager.rewriteCdnUrl picks from the inner list by position.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> cdnBackups;
    public HttpsConf httpsConf;

    public static class HttpsConf {
        /**
         * Defaults to true when the server omits it.
         */
        public boolean enabled;
        public ArrayList<String> domains;
    }

    public static class CdnBackupItem {
        public String domain;
        public String fileType;
        public CopyOnWriteArrayList<String> backups;
    }

    public static class ReplaceDomain {
        public String domain;
        public int replaceType;
        public CopyOnWriteArrayList<String> backups;
    }
}
