// Stand-in for the maker's shared OkHttp setup library com.torbedor.app.net (not served): holds the log
// settings the app gives it; init() makes them the current ones and log() hands messages to the app's
// logger while logging is enabled.
package com.torbedor.app.net;

public class OkHttpConfig {

    public interface LogListener {
        void onLog(int level, String tag, String msg, Throwable tr);
    }

    private static volatile OkHttpConfig sConfig;

    private boolean enableLog;
    private String logTag = "OkHttp";
    private LogListener logListener;

    public boolean getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void onLog(LogListener listener) {
        this.logListener = listener;
    }

    public static void init(OkHttpConfig config) {
        sConfig = config;
    }

    public static void log(int level, String msg, Throwable tr) {
        OkHttpConfig config = sConfig;
        if (config != null && config.enableLog && config.logListener != null) {
            config.logListener.onLog(level, config.logTag, msg, tr);
        }
    }
}
