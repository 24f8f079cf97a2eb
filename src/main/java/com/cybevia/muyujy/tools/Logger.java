/*
 * Maps many alias methods onto four android.util.Log levels. log, debug, logDebug, d and logParams
 * log at debug; verbose at verbose; info, i and print at info; warn and w at warn; every error,
 * exception and throwable variant at error. The tag and msg helpers replace a null tag with TAG
 * and a null message with the text "null", so no null tag or message reaches Log.
 */
package com.cybevia.muyujy.tools;

import android.util.Log;

import java.util.Map;

/**
 * App-wide log helper. Every method writes through android.util.Log; all names the tree uses are kept.
 */
public class Logger {

    public static final String TAG = "muyu";

    /**
     * A null tag falls back to TAG, so callers can pass null for the default.
     */
    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void log(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    /**
     * Overloads without a tag always log under TAG.
     */
    public static void debug(String msg) {
        Log.d(TAG, msg(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag(tag), msg(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, msg(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void print(String msg) {
        Log.i(TAG, msg(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, msg(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void e(String tag, Throwable t) {
        // The message is the throwable's toString, for example "java.io.IOException: closed", and
        // the stack trace follows it. A null throwable logs the text "null".
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    /**
     * Takes an explicit message, so the throwable's toString is not repeated as the message; Log
     * still prints the stack trace.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg(msg), t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void exception(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg(msg), t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void printException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void printError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Writes the map as one query-like line in iteration order: {a=1, b=null} gives "a=1&b=null".
     * Keys and values are written as they are, without encoding. A null map logs "null".
     */
    public static void logParams(String tag, Map<String, String> params) {
        if (params == null) {
            Log.d(tag(tag), "null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every entry except the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        Log.d(tag(tag), sb.toString());
    }
}
