/*
 * Turns a signed remote configuration response into a DnsConfig, and along the way pushes DNS
 * overrides into DnsUtils. parseConfig first checks the envelope code, then decodes the body data
 * and verifies it against the body signature before it reads any setting. The verified JSON fills
 * the replace-domain and CDN-backup maps on the returned object. The http_dns, anti_hijack,
 * base_dns and dns_conf sections are applied straight to DnsUtils, and anti_hijack is also saved
 * to AppPrefs. parseDnsMap parses both the anti_hijack and the base_dns sections.
 */
package com.cybevia.muyujy.net.dns;

import android.text.TextUtils;

import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.DataDecoder;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.SignatureVerifier;
import com.torbedor.net.DnsUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {
    /**
     * Returns null for an empty response, a nonzero code, a failed signature check, or any
     * exception that reaches the outer catch. DnsUtils settings applied before such an exception
     * stay applied.
     */
    public static DnsConfig parseConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (root.getInt("code") != 0) {
                return null;
            }
            JSONObject body = root.getJSONObject("body");
            DnsConfig dnsConfig = new DnsConfig();
            dnsConfig.sign = body.optString("sign");
            // The data field is decoded to bytes and read as UTF-8. The signature is checked
            // against this decoded text, not against the raw field.
            String data = new String(DataDecoder.decode(body.optString("data")), "utf-8");
            // Verification uses the sign value and a fixed key string, and nothing below runs
            // unless it passes.
            if (!SignatureVerifier.verify(data, dnsConfig.sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB")) {
                return null;
            }
            JSONObject config = new JSONObject(data);
            // The maps are created even when their sections are absent, so a successful parse
            // gives empty maps rather than null.
            dnsConfig.replaceDomains = new ConcurrentHashMap<>();
            JSONArray replaceArray = config.optJSONArray("replacd_domains");
            if (replaceArray != null) {
                for (int i = 0; i < replaceArray.length(); i++) {
                    JSONObject item = replaceArray.getJSONObject(i);
                    DnsConfig.ReplaceDomain replaceDomain = new DnsConfig.ReplaceDomain();
                    replaceDomain.backups = new CopyOnWriteArrayList<>();
                    replaceDomain.domain = item.optString("domain");
                    replaceDomain.replaceType = item.optInt("replace_type");
                    JSONArray backups = item.optJSONArray("backups");
                    for (int j = 0; j < backups.length(); j++) {
                        replaceDomain.backups.add(backups.optString(j));
                    }
                    // Entries are keyed by domain, so a later entry with the same domain replaces
                    // an earlier one.
                    dnsConfig.replaceDomains.put(replaceDomain.domain, replaceDomain);
                }
            }
            dnsConfig.cdnBackups = new ConcurrentHashMap<>();
            JSONObject cdnBackups = config.optJSONObject("cdn_backups");
            if (cdnBackups != null) {
                JSONArray cdnItems = cdnBackups.optJSONArray("items");
                if (cdnItems != null) {
                    for (int i = 0; i < cdnItems.length(); i++) {
                        JSONObject item = cdnItems.getJSONObject(i);
                        CopyOnWriteArrayList backupList = new CopyOnWriteArrayList();
                        String domain = item.optString("domain");
                        String fileType = item.optString("file_type");
                        // Items are grouped first by file_type, then by source domain. For
                        // example, an item {domain a.example, file_type mp4, backups [b, c]} ends
                        // up as cdnBackups[mp4][a.example] = [b, c], with the list order kept.
                        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> domainMap = dnsConfig.cdnBackups.get(fileType);
                        if (domainMap == null) {
                            domainMap = new ConcurrentHashMap<>();
                            dnsConfig.cdnBackups.put(fileType, domainMap);
                        }
                        JSONArray backups = item.optJSONArray("backups");
                        for (int j = 0; j < backups.length(); j++) {
                            backupList.add(backups.optString(j));
                        }
                        // Two items with the same domain under one file type overwrite each other.
                        domainMap.put(domain, backupList);
                    }
                }
            }
            JSONObject httpsConfJson = config.optJSONObject("https_conf");
            if (httpsConfJson != null) {
                DnsConfig.HttpsConf httpsConf = new DnsConfig.HttpsConf();
                // enabled defaults to true when absent, and domains stays null when the array is
                // missing.
                httpsConf.enabled = httpsConfJson.optBoolean("enabled", true);
                JSONArray domains = httpsConfJson.optJSONArray("domains");
                if (domains != null) {
                    ArrayList<String> domainList = new ArrayList<>();
                    for (int i = 0; i < domains.length(); i++) {
                        domainList.add(domains.optString(i));
                    }
                    httpsConf.domains = domainList;
                }
                dnsConfig.httpsConf = httpsConf;
            }
            // The http_dns section has its own catch, so an address that fails here is logged
            // without discarding the rest of the config.
            try {
                JSONObject httpDns = config.optJSONObject("http_dns");
                if (httpDns != null && httpDns.optBoolean("enabled")) {
                    JSONArray items = httpDns.optJSONArray("items");
                    ConcurrentHashMap<String, InetAddress> httpDnsMap = new ConcurrentHashMap<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            String domain = item.optString("domain");
                            String addr = item.optString("addr");
                            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(addr)) {
                                // Entries missing domain or addr are skipped. getByName turns a
                                // literal IP into an address without a lookup, but a host name
                                // here would be resolved.
                                httpDnsMap.put(domain, InetAddress.getByName(addr));
                            }
                        }
                    }
                    // The map is applied only when the section is enabled; otherwise setHttpDNS is
                    // not called.
                    DnsUtils.setHttpDNS(httpDnsMap);
                }
            } catch (Throwable th) {
                Logger.logException(th);
            }
            JSONObject antiHijack = config.optJSONObject("anti_hijack");
            // Anti-hijack addresses keep the server's order. The raw section is stored under
            // dns_config only when it parsed as enabled.
            ConcurrentHashMap<String, List<InetAddress>> configDns = parseDnsMap(antiHijack, false);
            if (configDns != null) {
                DnsUtils.setConfigDNS(configDns);
                AppPrefs.getInstance().putString("dns_config", antiHijack.toString());
            }
            // Base DNS addresses are shuffled per domain, so their order can differ between
            // parses.
            ConcurrentHashMap<String, List<InetAddress>> baseDns = parseDnsMap(config.optJSONObject("base_dns"), true);
            if (baseDns != null) {
                DnsUtils.setBaseDNS(baseDns);
            }
            JSONObject dnsConf = config.optJSONObject("dns_conf");
            if (dnsConf != null) {
                // The mode defaults to 4 when dns_conf lacks it, and without dns_conf the mode is
                // not set at all.
                DnsUtils.setDNSMode(dnsConf.optInt("mode", 4));
            }
            return dnsConfig;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Returns a domain-to-addresses map only for a non-null, enabled section. A disabled or
     * missing section, or any error such as a missing items array, gives null. Each address is
     * resolved separately and failures are dropped, so a domain can map to an empty list.
     */
    public static ConcurrentHashMap<String, List<InetAddress>> parseDnsMap(JSONObject json, boolean shuffle) {
        if (json != null) {
            try {
                if (json.optBoolean("enabled")) {
                    ConcurrentHashMap<String, List<InetAddress>> dnsMap = new ConcurrentHashMap<>();
                    JSONArray items = json.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (item != null) {
                            String domain = item.optString("domain");
                            JSONArray addrs = item.optJSONArray("addrs");
                            if (!TextUtils.isEmpty(domain) && addrs != null) {
                                ArrayList addressList = new ArrayList();
                                for (int j = 0; j < addrs.length(); j++) {
                                    String addr = addrs.optString(j);
                                    if (!TextUtils.isEmpty(addr)) {
                                        try {
                                            addressList.add(InetAddress.getByName(addr));
                                        } catch (Throwable th) {
                                            // an address that cannot be resolved is skipped
                                        }
                                    }
                                }
                                if (shuffle) {
                                    Collections.shuffle(addressList);
                                }
                                dnsMap.put(domain, addressList);
                            }
                        }
                    }
                    return dnsMap;
                }
            } catch (Throwable th) {
            }
        }
        return null;
    }
}
