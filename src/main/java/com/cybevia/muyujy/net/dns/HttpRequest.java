/*
 * Holds the settings for one GET request run by HttpUtils: base URL, headers, query parameters,
 * timeout and retry count. The maps are created on the first add, so their getters return null
 * until something is added, and HttpUtils checks for that.
 */
package com.cybevia.muyujy.net.dns;

import androidx.collection.ArrayMap;

public class HttpRequest {
    public ArrayMap<String, String> headers;
    public ArrayMap<String, String> queryParams;
    /**
     * Counts the extra attempts after the first, so the default 0 means a single attempt in
     * requestWithRetry.
     */
    public int retryCount;
    /**
     * Used for both the connect and the read timeout. The default 0 means HttpURLConnection waits
     * without limit.
     */
    public int timeoutMillis;
    public String url;
    public ArrayMap<String, String> options;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Adding an existing key overwrites its value; the same holds for headers and query
     * parameters.
     */
    public void addOption(String key, String value) {
        if (this.options == null) {
            this.options = new ArrayMap<>();
        }
        this.options.put(key, value);
    }

    public void addHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new ArrayMap<>();
        }
        this.headers.put(key, value);
    }

    public void addQueryParam(String key, String value) {
        if (this.queryParams == null) {
            this.queryParams = new ArrayMap<>();
        }
        this.queryParams.put(key, value);
    }

    public ArrayMap<String, String> getOptions() {
        return this.options;
    }

    public ArrayMap<String, String> getHeaders() {
        return this.headers;
    }

    public ArrayMap<String, String> getQueryParams() {
        return this.queryParams;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
