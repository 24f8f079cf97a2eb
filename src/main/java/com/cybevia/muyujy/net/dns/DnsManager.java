/*
 * Holds the app-wide DNS configuration and rewrites URLs with it. A background task started by
 * startIfMainProcess fetches the signed config from a fixed list of domains and steps to the next
 * domain on failure. On success it stores the parsed DnsConfig and builds hostReplaceMap by
 * picking one random backup for each domain with replace type 0. The rewrite methods read that
 * shared state: applyHostReplace and restoreHostByValue map hosts forward and back through
 * hostReplaceMap, while rewriteCdnUrl and restoreCdnUrl do the same for CDN backups keyed by file
 * type. Until a fetch succeeds, config and hostReplaceMap are null and these four methods return
 * their input unchanged.
 */
package com.cybevia.muyujy.net.dns;

import android.app.ActivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.SingleThreadTask;
import com.cybevia.muyujy.net.CacheHttpChannel;
import com.cybevia.muyujy.tools.Logger;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.DnsUtils;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsManager {
    public static final int MAX_RETRY_COUNT = 3;
    public static final String HTTP_PREFIX = "http://";
    public static final String TAG = "DnsManager";
    public static volatile DnsManager instance;
    /**
     * Maps each original host to its chosen backup host. The whole map is replaced on each
     * successful fetch.
     */
    public ConcurrentHashMap<String, String> hostReplaceMap;
    public DnsConfig config;
    /**
     * Candidate config hosts. The same list is handed to DnsUtils.setV4UrlList in the constructor,
     * and fetchConfig indexes it modulo its size.
     */
    public ArrayList<String> cloudDomains = new ArrayList<>();
    /**
     * Counts the retries in the current fetch chain; StartCheckTask resets it to 0.
     */
    public int retryIndex = 0;
    public Handler handler = new Handler(Looper.getMainLooper());

    public DnsManager() {
        this.cloudDomains.add("domain01.cloud01.example");
        this.cloudDomains.add("domain02.cloud01.example");
        this.cloudDomains.add("domain01.cloud02.example");
        this.cloudDomains.add("domain01.cloud03.example");
        this.cloudDomains.add("domain03.cloud01.example");
        this.cloudDomains.add("domain02.cloud02.example");
        this.cloudDomains.add("domain02.cloud03.example");
        this.cloudDomains.add("domain03.cloud03.example");
        this.cloudDomains.add("domain03.cloud02.example");
        this.cloudDomains.add("domain04.cloud01.example");
        DnsUtils.setV4UrlList(this.cloudDomains);
    }

    /**
     * These static forwarders let the anonymous listener and StartCheckTask reach private members.
     * incrementRetryIndex returns the value from before the increment.
     */
    public static int randomIndexOf(DnsManager dnsManager, int i) {
        return dnsManager.randomIndex(i);
    }

    public static void fetchConfigOf(DnsManager dnsManager, int i) {
        dnsManager.fetchConfig(i);
    }

    public static int getRetryIndex(DnsManager dnsManager) {
        return dnsManager.retryIndex;
    }

    public static int setRetryIndex(DnsManager dnsManager, int i) {
        dnsManager.retryIndex = i;
        return i;
    }

    public static int incrementRetryIndex(DnsManager dnsManager) {
        int i = dnsManager.retryIndex;
        dnsManager.retryIndex++;
        return i;
    }

    public static ArrayList getCloudDomains(DnsManager dnsManager) {
        return dnsManager.cloudDomains;
    }

    public static DnsConfig setConfigOf(DnsManager dnsManager, DnsConfig dnsConfig) {
        dnsManager.config = dnsConfig;
        return dnsConfig;
    }

    public static ConcurrentHashMap setHostReplaceMapOf(DnsManager dnsManager, ConcurrentHashMap concurrentHashMap) {
        dnsManager.hostReplaceMap = concurrentHashMap;
        return concurrentHashMap;
    }

    public static DnsConfig getConfigFrom(DnsManager dnsManager) {
        return dnsManager.config;
    }

    public static ConcurrentHashMap getHostReplaceMapOf(DnsManager dnsManager) {
        return dnsManager.hostReplaceMap;
    }

    /**
     * Double-checked locking on the volatile instance means concurrent first calls create a single
     * DnsManager.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    private String buildConfigUrl(int index) {
        if (index >= this.cloudDomains.size()) {
            return null;
        }
        return "https://" + this.cloudDomains.get(index) + "/cloudconf/confs";
    }

    /**
     * Returns a value in [0, bound); for example, bound 10 gives 0 to 9. Math.random() is always
     * below 1.0, so bound itself is never returned.
     */
    private int randomIndex(int bound) {
        return (int) (Math.random() * bound);
    }

    /**
     * Fetches the config from cloudDomains[index mod size]. Event type 0 counts as a failure:
     * while fewer than three retries have run, it fetches again from index + 1, so a chain makes
     * at most four attempts. With ten domains starting at 8, the attempts go to 8, 9, 0 and 1.
     * Event 5 with a String body is parsed, and all other events are ignored.
     */
    private void fetchConfig(int index) {
        String uuid = UUID.randomUUID().toString();
        CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
        cacheHttpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int eventType, Object data) {
                if (eventType != 0) {
                    if (eventType == 5 && (data instanceof String)) {
                        DnsConfig parsed = ConfigParser.parseConfig((String) data);
                        if (parsed != null) {
                            DnsManager.setConfigOf(DnsManager.this, parsed);
                            // A new map is installed before it is filled, so entries from an
                            // earlier config do not carry over.
                            DnsManager.setHostReplaceMapOf(DnsManager.this, new ConcurrentHashMap());
                            for (String key : DnsManager.getConfigFrom(DnsManager.this).replaceDomains.keySet()) {
                                DnsConfig.ReplaceDomain replaceDomain = DnsManager.getConfigFrom(DnsManager.this).replaceDomains.get(key);
                                // Only replaceType 0 with a non-empty backup list gets a
                                // replacement. One backup is picked at random on each fetch, so
                                // different runs can use different hosts.
                                if (replaceDomain != null && replaceDomain.replaceType == 0 && replaceDomain.backups != null && replaceDomain.backups.size() > 0) {
                                    String backup = replaceDomain.backups.get(DnsManager.randomIndexOf(DnsManager.this, replaceDomain.backups.size()));
                                    if (!TextUtils.isEmpty(backup)) {
                                        DnsManager.getHostReplaceMapOf(DnsManager.this).put(key, backup);
                                    }
                                }
                            }
                        }
                    }
                } else if (DnsManager.getRetryIndex(DnsManager.this) < 3) {
                    DnsManager.incrementRetryIndex(DnsManager.this);
                    DnsManager.fetchConfigOf(DnsManager.this, index + 1);
                }
            }
        });
        // random carries a fresh UUID for each request, and p2 and p3 carry the channel values.
        String url = buildConfigUrl(index % this.cloudDomains.size()) + "?random=" + uuid + "&p2=" + ChannelInfo.channel + "&p3=" + ChannelInfo.defaultChannelId;
        // The channel makes a single attempt, and retries come from the listener stepping to the
        // next index.
        cacheHttpChannel.setMaxRetryCount(0);
        cacheHttpChannel.getUrlStringSync(url);
    }

    public DnsConfig getConfig() {
        return this.config;
    }

    public String rewriteCdnUrl(String url, String fileType, int index) {
        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> domainMap;
        CopyOnWriteArrayList backups;
        String result;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileType) || index > 2 || this.config == null) {
            return url;
        }
        ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> cdnBackups = this.config.cdnBackups;
        if (cdnBackups == null || cdnBackups.size() == 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // getPort is -1 without an explicit port. The port is appended so that keys such as
        // host:8080 can match.
        if (uri.getPort() != -1) {
            host = host + ":" + uri.getPort();
        }
        String replaced = null;
        // The check backups.size() < index + 1 rejects an index past the end of the list.
        if (!(TextUtils.isEmpty(host) || !this.config.cdnBackups.containsKey(fileType) || (domainMap = this.config.cdnBackups.get(fileType)) == null || !domainMap.containsKey(host) || (backups = domainMap.get(host)) == null || backups.size() < index + 1)) {
            String backup = (String) backups.get(index);
            if (!TextUtils.isEmpty(backup)) {
                // The search starts at the scheme's //, so the first host occurrence after it is
                // the one replaced.
                int start = url.indexOf(host, url.indexOf("//"));
                replaced = url.substring(0, start) + backup + url.substring(start + host.length());
            }
        }
        if (!TextUtils.isEmpty(replaced)) {
            result = replaced;
        } else {
            result = url;
        }
        return result;
    }

    public String applyHostReplace(String url) {
        ConcurrentHashMap<String, String> replaceMap;
        if (TextUtils.isEmpty(url) || (replaceMap = this.hostReplaceMap) == null || replaceMap.size() == 0) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        String replaced = null;
        if (!TextUtils.isEmpty(host) && this.hostReplaceMap.containsKey(host)) {
            String newHost = this.hostReplaceMap.get(host);
            if (!TextUtils.isEmpty(newHost)) {
                int start = url.indexOf(host, url.indexOf("//"));
                if (start >= 0) {
                    replaced = url.substring(0, start) + newHost + url.substring(start + host.length());
                }
                Logger.print(replaced);
            }
        }
        if (!TextUtils.isEmpty(replaced)) {
            return replaced;
        }
        return url;
    }

    /**
     * Returns host:port when the URL names a port and the bare host otherwise, since getPort gives
     * -1 when there is none.
     */
    public String extractHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            if (port > 0) {
                return uri.getHost() + ":" + port;
            }
            return uri.getHost();
        } catch (Exception e) {
            Logger.log("log", e.getMessage());
            return null;
        }
    }

    /**
     * Reverse of rewriteCdnUrl: finds the source domain whose backup list under fileType contains
     * the URL's host, and puts that domain back. The host is compared without a port, and the
     * first matching domain in the map's iteration order wins.
     */
    public String restoreCdnUrl(String url, String fileType) {
        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> domainMap;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileType) && this.config != null) {
            ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> cdnBackups = this.config.cdnBackups;
            if (cdnBackups == null || cdnBackups.size() == 0) {
                return url;
            }
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host) && this.config.cdnBackups.containsKey(fileType)) {
                domainMap = this.config.cdnBackups.get(fileType);
                for (String domain : domainMap.keySet()) {
                    CopyOnWriteArrayList backups = domainMap.get(domain);
                    if (backups != null) {
                        int i = 0;
                        while (i < backups.size()) {
                            if (!host.equals(backups.get(i))) {
                                i++;
                            } else {
                                int start = url.indexOf(host, url.indexOf("//"));
                                return url.substring(0, start) + domain + url.substring(start + host.length());
                            }
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Reverse lookup in hostReplaceMap: returns the original host whose backup equals host
     * ignoring case, or host itself otherwise. The containsValue check is case-sensitive, so only
     * an exact value match enters the loop.
     */
    public String restoreHostByValue(String host) {
        if (!TextUtils.isEmpty(host) && this.hostReplaceMap != null && this.hostReplaceMap.containsValue(host)) {
            for (String key : this.hostReplaceMap.keySet()) {
                if (host.equalsIgnoreCase(this.hostReplaceMap.get(key))) {
                    return key;
                }
            }
        }
        return host;
    }

    /**
     * True when the URL's host is one of the replacement values in hostReplaceMap.
     */
    public boolean isHostReplaced(String url) {
        if (TextUtils.isEmpty(url) || this.hostReplaceMap == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host) || !this.hostReplaceMap.containsValue(host)) {
            return false;
        }
        return true;
    }

    /**
     * Starts the config fetch on a SingleThreadTask unless this process's name differs from the
     * package name. If the process list cannot be read, or this pid is not listed, the fetch still
     * starts.
     */
    public void startIfMainProcess() {
        try {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) MApplication.getInstance().getSystemService("activity")).getRunningAppProcesses();
            String packageName = MApplication.getInstance().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == myPid) {
                    if (!runningAppProcessInfo.processName.equals(packageName)) {
                        Logger.info("not UI or nocket process... " + packageName);
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            Logger.error(" get process info::", th);
        }
        new SingleThreadTask(new StartCheckTask()).post();
    }

    public class StartCheckTask implements Runnable {
        public StartCheckTask() {
        }

        @Override
        public void run() {
            Logger.debug("startCheck");
            DnsManager.setRetryIndex(DnsManager.this, 0);
            DnsManager dnsManager = DnsManager.this;
            // Resets the retry count before each chain, then starts at a random index in
            // cloudDomains.
            DnsManager.fetchConfigOf(dnsManager, DnsManager.randomIndexOf(dnsManager, DnsManager.getCloudDomains(dnsManager).size()));
        }
    }
}
