/*
 * Extends AbsHttpChannel with a string cache. Each load method stores the flags, and readCache
 * builds a key and may hand a valid cached entry to the listener as event 5; the flags then decide
 * whether a network request follows. Every listener is wrapped in CacheEventForwarder, which
 * passes events on and, when FLAG_CACHE_WRITE is set, saves string or byte responses (events 5 and
 * 6) under the key from the last readCache call. The fields flags, cacheKey and cacheStore are
 * shared between the load calls and the forwarder, so a load must run before its responses arrive.
 * Request methods rewrite the host through DnsManager, and the no-body getUrlString also attaches
 * signed headers.
 */
package com.cybevia.muyujy.net;

import android.text.TextUtils;

import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.dg.ChannelConfig;
import com.cybevia.muyujy.net.dns.DnsManager;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.security.JNISecurity;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class CacheHttpChannel extends AbsHttpChannel {
    /**
     * Registered with the base class in place of the caller's listener, which it keeps as its
     * delegate, so every response passes through the cache-writing logic.
     */
    public CacheEventForwarder listenerProxy = new CacheEventForwarder();
    /**
     * When true, transformUrl returns URLs unchanged instead of forcing HTTPS.
     */
    public boolean transformDisabled = false;
    /**
     * 0.不启用读写  1.启用从cache中读取  2.请求网络  4.缓存未命中时请求网络  8.启用缓存写入
     */
    public int flags = 0;
    /**
     * Empty until readCache runs; the forwarder reads it when it has to create a store for
     * writing.
     */
    public String cacheKey = "";
    public CacheStore cacheStore;
    /**
     * Optional; when null, any non-empty cached string counts as valid.
     */
    public ResponseValidator validator;

    /**
     * The bits combine; for example CACHE_ELSE_NET is 1 | 4 | 8 = 13, meaning read the cache,
     * fetch only on a miss, then write the response.
     */
    public static final int FLAG_CACHE_READ = 1;
    public static final int FLAG_NET_ONLY = 2;
    public static final int FLAG_NET_FALLBACK = 4;
    public static final int FLAG_CACHE_WRITE = 8;

    /**
     * 读取缓存，返回是否读到有效缓存
     */
    private boolean readCache(String url, int flags, int cacheVersion, String postData) {
        // Version and body are appended so that bumping cacheVersion or posting a different body
        // gives a different key; for a POST, postData is Arrays.toString of the bytes, such as
        // "[97, 61, 49]", while string and byte GETs pass "".
        cacheKey = this.buildCacheKey(url) + cacheVersion + postData;
        boolean isCacheLoad = true;
        boolean isCached = false;
        // Without FLAG_CACHE_READ only the key is set. Any earlier cacheStore is dropped, and
        // a writer is created lazily in the forwarder.
        if ((flags & FLAG_CACHE_READ) != FLAG_CACHE_READ) {
            cacheStore = null;
        }
        if ((flags & FLAG_CACHE_READ) == FLAG_CACHE_READ) {

            // A fresh store replaces any earlier one, so getCacheSize and later writes follow this
            // key.
            cacheStore = new FileCacheStore(cacheKey);
            String cacheData = cacheStore.load();
            if (!TextUtils.isEmpty(cacheData)) {
                if (validator != null && !validator.validate(cacheData)) {
                    isCacheLoad = false;
                }
                isCached = isCacheLoad;
                // Deleting a rejected entry makes the method report a miss, so FLAG_NET_FALLBACK
                // fetches again; a valid entry goes straight to the delegate, bypassing the
                // forwarder, so it is not written back.
                if (!isCacheLoad) {
                    cacheStore.delete();
                } else if (listenerProxy.delegate != null) {
                    // A valid entry reaches the listener as a string response (event 5).
                    listenerProxy.delegate.onHttpEvent(this, 5, cacheData);
                }
            }
        }
        // True only for a non-empty entry that passed the validator; a FileCacheStore load that
        // fails its hash check returns null and counts as a miss.
        return isCached;
    }

    /**
     * 获取缓存文件大小
     *
     * @return 大小
     */
    public long getCacheSize() {
        // Size of the current key's entry only; 0 before any read or write has set a store.
        if (cacheStore != null) {
            return cacheStore.getCacheSize();
        }
        return 0;
    }

    /**
     * As an inner class it reads the channel's flags and key as they stand when each event
     * arrives, not as they were when the request began.
     */
    public class CacheEventForwarder implements OnHttpEventListener {
        public OnHttpEventListener delegate;

        public void setDelegate(OnHttpEventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onHttpEvent(AbsHttpChannel ch, int ev, Object o) {
            if (delegate != null) {
                // The delegate runs first and outside the try, so its exceptions propagate, while
                // caching failures below are only logged.
                delegate.onHttpEvent(ch, ev, o);
                try {
                    // 事件5、6且启用缓存写入时，保存响应内容
                    if ((ev == 5 || ev == 6)
                            && (CacheHttpChannel.this.getFlags() & FLAG_CACHE_WRITE) == FLAG_CACHE_WRITE) {
                        if (getCacheStore() == null) {
                            setCacheStore(new FileCacheStore(getCacheKey()));
                        }
                        if (o instanceof String) {
                            getCacheStore().save((String) o);
                        } else if (o instanceof byte[]) {
                            try {
                                // Byte responses are decoded as UTF-8 and cached as text, the same
                                // form readCache later delivers as event 5.
                                String tmp = new String((byte[]) o, "UTF-8");
                                getCacheStore().save(tmp);
                            } catch (Throwable err) {
                                Logger.printException(err);
                            }

                        }
                    } else if (ev == 0) {
                        // 事件0时关闭缓存
                        if (getCacheStore() != null) {
                            // For FileCacheStore, close does nothing.
                            getCacheStore().close();
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.printException(throwable);
                }
            }
        }
    }

    public String buildCacheKey(String url) {
        StringBuilder s = new StringBuilder();
        try {
            int marker = url.indexOf("?");
            int len = url.length();
            s.append(url.substring(0, marker));
            s.append("?");
            if (marker > 0) {
                String random = url.substring(marker + 1, len);
                String[] paras = random.split("&");
                for (String para : paras) {
                    //排除部分参数
                    if (!para.startsWith("usr") &&
                            !para.startsWith("rgt") &&
                            !para.startsWith("zysid") &&
                            !para.startsWith("zyeid") &&
                            !para.startsWith("p1=") &&
                            !para.startsWith("p3=") &&
                            !para.startsWith("p21=") &&
                            !para.startsWith("timestamp=") &&
                            !para.startsWith("sign=") &&
                            !para.startsWith("zysign=")) {
                        // Prefixes without "=", such as "usr", also drop any parameter whose name
                        // merely begins with them.
                        s.append(para);
                        s.append("&");
                    }
                }
            }
            // Appended after the trailing "&", so the key changes when the logged-in user changes.
            s.append(AccountManager.getInstance().getUserParams());
        } catch (Exception e) {
            s.setLength(0);
            s.append(url);
        }
        return s.toString();
    }

    @Override
    public String transformUrl(String url) {
        if (transformDisabled) {
            return url;
        }
        return CommonUtils.forceHttps(url);
    }

    /**
     * A null listener leaves the base class without a listener, and readCache then delivers
     * nothing.
     */
    public CacheHttpChannel(OnHttpEventListener listener) {
        super();
        if (listener != null) {
            setOnHttpEventListener(listener);
        }
    }

    public CacheHttpChannel() {
        super();
    }

    @Override
    public void setOnHttpEventListener(OnHttpEventListener listener) {
        // Calling this again replaces the delegate but keeps the same forwarder registered.
        listenerProxy.setDelegate(listener);
        super.setOnHttpEventListener(listenerProxy);
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a change to NetUrls.baseUrl takes effect for later requests.
        return NetUrls.baseUrl;
    }

    @Override
    public INetWork getNetWorkHandler() {
        return new INetWork() {
            @Override
            public int getNetWorkType() {
                return ChannelInfo.getNetworkType();
            }
        };
    }

    @Override
    public JNISecurity.SZSecEdition getJNISecurityEdition() {
        // urlType 3 selects the release key and any other value the sandbox key, the same rule
        // NetUrls.sign uses.
        if (ChannelConfig.urlType == 3) {
            return JNISecurity.SZSecEdition.MY_RELEASE;
        } else {
            return JNISecurity.SZSecEdition.MY_SANDBOX;
        }
    }

    @Override
    public String getPlatFormAPPID() {
        return ChannelInfo.appKey;
    }

    public int getFlags() {
        return flags;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public void setCacheStore(CacheStore cacheStore) {
        this.cacheStore = cacheStore;
    }

    public String getCacheKey() {
        return cacheKey;
    }


    @Override
    public void getUrlString(String url) {
        // Headers are signed on the URL before host replacement, so the path inside the signature
        // is cut against NetUrls.baseUrl.
        Map<String, String> headers = NetUrls.signHeaders(url, null);
        setRequestProperty(headers);
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlString(url);
    }

    @Override
    public void getUrlString(String url, byte[] param) {
        // Unlike the single-argument form, this one signs nothing; postForm and postParams set
        // signed headers before reaching it.
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlString(url, param);
    }

    @Override
    public void getUrlStringSync(String url, byte[] param) {
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlStringSync(url, param);
    }

    @Override
    public void getUrlByteArray(String url) {
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlByteArray(url);
    }

    @Override
    public void getUrlByteArray(String url, byte[] param) {
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlByteArray(url, param);
    }

    @Override
    public void getUrlHead(String url) {
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlHead(url);
    }

    @Override
    public void getUrlFilePost(String url, byte[] param, String fullPath) {
        url = DnsManager.getInstance().applyHostReplace(url);
        super.getUrlFilePost(url, param, fullPath);
    }

    @Override
    public ILog getLogHandler() {
        return new ILog() {
            @Override
            public void E(String tag, String msg) {
                Logger.error(tag, msg, null);
            }

            @Override
            public void I(String tag, String msg) {
                Logger.info(tag, msg);
            }
        };
    }

    /**
     * The identifier is used directly as the URL. FLAG_NET_ONLY requests even after a cache hit,
     * so the listener can get the cached body and then the fresh one; FLAG_NET_FALLBACK requests
     * only on a miss; with neither flag, only the cache is read.
     */
    public void loadByteArrayCached(String bookId, int flags, int cacheVersion) {
        this.flags = flags;
        String url = bookId;
        boolean isCached = readCache(url, flags, cacheVersion, "");
        if ((flags & FLAG_NET_ONLY) == FLAG_NET_ONLY) {
            getUrlByteArray(url);
        } else if ((flags & FLAG_NET_FALLBACK) == FLAG_NET_FALLBACK) {
            if (!isCached) {
                getUrlByteArray(url);
            }
        }
    }

    public void loadPostCached(String url, byte[] params, int flags, int cacheVersion) {
        this.flags = flags;
        // The body text goes into the key, so a null params array yields "null".
        boolean isCached = readCache(url, flags, cacheVersion, Arrays.toString(params));
        if ((flags & FLAG_NET_ONLY) == FLAG_NET_ONLY) {
            getUrlString(url, params);
        } else if ((flags & FLAG_NET_FALLBACK) == FLAG_NET_FALLBACK) {
            if (!isCached) {
                getUrlString(url, params);
            }
        }
    }

    /**
     * 加载url 缓存中获取  并设置缓存版本
     */
    public void loadStringCached(String url, int flags, int cacheVersion) {
        this.flags = flags;
        // Same decision as loadByteArrayCached, carried out through getUrlString instead.
        boolean isCached = readCache(url, flags, cacheVersion, "");
        if ((this.flags & FLAG_NET_ONLY) == FLAG_NET_ONLY) {
            getUrlString(url);
        } else if ((this.flags & FLAG_NET_FALLBACK) == FLAG_NET_FALLBACK) {
            if (!isCached) {
                getUrlString(url);
            }
        }
    }

    /**
     * 禁用变更url，即不在url请求中决定https为开关
     */
    public void setTransformDisabled(boolean disable) {
        this.transformDisabled = disable;
    }

    public void requestWithHeaders(String url, Map<String, String> headers, byte[] param, boolean immediate) {
        // Caller headers are added after the common device params, so a key present in both takes
        // the caller's value.
        Map<String, String> allHeaders = DeviceInfo.getCommonParamMap(AppState.getAppContext());
        if (headers != null && !headers.isEmpty()) {
            allHeaders.putAll(headers);
        }
        getUrlStringV2(url, allHeaders, param, immediate);
    }

    /**
     * Parameters are merged with the common params, and the signature covers fullUrl and the body;
     * the request goes to url with the parameters only in the body, using FLAG_NET_ONLY without
     * FLAG_CACHE_WRITE, so nothing is cached.
     */
    public void postForm(String url, OnHttpEventListener requestListener, String otherParams) {
        String params = NetUrls.buildQueryParams(url, otherParams);
        String fullUrl = NetUrls.withCommonParamsAlias(url + (url.contains("?") ? "&" : "?") + params);
        Map<String, String> headers = NetUrls.signHeaders(fullUrl, params);
        setRequestProperty(headers);
        setOnHttpEventListener(requestListener);
        byte[] body;
        try {
            body = params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }
        this.loadPostCached(url, body, FLAG_NET_ONLY, 1);
    }

    /**
     * Same flow as postForm, but the parameters come from a map and the listener already set on
     * the channel is kept.
     */
    public void postParams(String url, Map<String, String> params) {
        String paramString = CommonUtils.buildEncodedParams(params);
        String params1 = NetUrls.buildQueryParams(url, paramString);
        String fullUrl = NetUrls.withCommonParamsAlias(url + (url.contains("?") ? "&" : "?") + params1);
        Map<String, String> headers = NetUrls.signHeaders(fullUrl, params1);
        setRequestProperty(headers);
        byte[] body;
        try {
            body = params1.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        this.loadPostCached(url, body, FLAG_NET_ONLY, 1);
    }

    public void setValidator(ResponseValidator validator) {
        this.validator = validator;
    }

    /**
     * 缓存读取模式
     */
    public enum CacheMode {

        /**
         * 1 | 2 | 8 = 11: a cached entry is delivered first, then the network response is
         * delivered and overwrites it.
         */
        CACHE_THEN_NET,

        /**
         * 13: goes to the network only on a miss or when the validator rejects the entry.
         */
        CACHE_ELSE_NET,
        /**
         * 1: reads the cache only and never writes it.
         */
        CACHE_ONLE,
        /**
         * 10: always fetches and caches the response without reading the cache.
         */
        NET_ONLY;

        /**
         * The default branch shares CACHE_THEN_NET's value.
         */
        public int getCode() {
            switch (this) {
                case CACHE_ELSE_NET:
                    return FLAG_CACHE_READ | FLAG_NET_FALLBACK | FLAG_CACHE_WRITE;
                case CACHE_ONLE:
                    return FLAG_CACHE_READ;
                case NET_ONLY:
                    return FLAG_NET_ONLY | FLAG_CACHE_WRITE;
                case CACHE_THEN_NET:
                default:
                    return FLAG_CACHE_READ | FLAG_NET_ONLY | FLAG_CACHE_WRITE;

            }
        }
    }
}
