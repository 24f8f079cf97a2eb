/*
 * Performs plain GET requests described by an HttpRequest and returns the body as a string.
 * requestWithRetry drives the flow: openConnection builds the URL with its query parameters and
 * sets headers and timeouts, readStream collects the response body, and a failed attempt is
 * retried after a short pause. No state is kept between calls.
 */
package com.cybevia.muyujy.net.dns;

import androidx.collection.ArrayMap;

import com.cybevia.muyujy.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtils {
    /**
     * Reads the whole stream into memory and closes it on both success and failure. A null stream
     * raises IOException, and any failure is rethrown after the stream is closed.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        try {
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // Bytes are collected and decoded once with the platform default charset.
                    builder.write(buffer, 0, read);
                }
                String result = builder.toString();
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                return result;
            }
            throw new IOException();
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            throw th;
        }
    }

    public static HttpURLConnection openConnection(HttpRequest httpRequest) throws IOException {
        StringBuilder builder = new StringBuilder(httpRequest.getUrl());
        ArrayMap<String, String> queryParams = httpRequest.getQueryParams();
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                if (builder.indexOf("?") > 0) {
                    builder.append("&");
                    builder.append(key);
                    builder.append("=");
                    builder.append(queryParams.get(key));
                } else {
                    builder.append("?");
                    builder.append(key);
                    builder.append("=");
                    builder.append(queryParams.get(key));
                }
            }
        }
        URL url = new URL(builder.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        ArrayMap<String, String> headers = httpRequest.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }
        int timeoutMillis = httpRequest.getTimeoutMillis();
        // The same timeout bounds both connecting and each read.
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("GET");
        Logger.debug(url.toString());
        return connection;
    }

    /**
     * Makes retryCount + 1 attempts (retryCount 2 gives three), pauses 100 ms after each failure
     * including the last, and returns null when all attempts fail. Only the caught types lead to a
     * retry; any other exception propagates to the caller.
     */
    public static String requestWithRetry(HttpRequest httpRequest) {
        for (int i = 0; i < httpRequest.getRetryCount() + 1; i++) {
            try {
                HttpURLConnection connection = openConnection(httpRequest);
                try {
                    String response = readStream(connection.getInputStream());
                    Logger.debug(response);
                    return response;
                } finally {
                    // disconnect runs whether reading succeeds or throws.
                    connection.disconnect();
                }
            } catch (SocketTimeoutException e) {
                Logger.log("log", e.getMessage());
            } catch (IOException e) {
                Logger.log("log", e.getMessage());
            } catch (NoSuchFieldError e) {
                Logger.log("log", e.getMessage());
            } catch (AssertionError e) {
                Logger.log("log", e.getMessage());
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger.log("log", e.getMessage());
            }
        }
        return null;
    }
}
