/*
 * A lazily created singleton over a private preferences file whose contents last one calendar day.
 * Before reading, each getter compares the day of the stored clear time with today; on a different
 * day it wipes the file and records the current time, so values written on an earlier day read
 * back as defaults. Setters and remove commit synchronously and skip the day check, so a value
 * written on a new day before any read is wiped by the next read. The getters, setters and remove
 * are synchronized on the singleton, so a check-and-clear cannot interleave with another of those
 * calls.
 */
package com.cybevia.muyujy.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybevia.muyujy.app.AppState;

import java.text.SimpleDateFormat;

public class DailyPrefs {
    public static final String DAILY_PREF_NAME = "com.cybevia.muyujy.daily";
    public static final String KEY_CLEAR_TIME = "DailySP_clear_time";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile DailyPrefs instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public DailyPrefs() {
        ensureInit();
    }

    public static DailyPrefs getInstance() {
        if (instance == null) {
            synchronized (DailyPrefs.class) {
                if (instance == null) {
                    instance = new DailyPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Formats both instants as yyyyMMdd in the default time zone and compares the strings. A
     * stored 0, meaning never cleared, formats as a day in 1970 or late 1969 depending on the
     * zone, so the first read ever triggers a clear.
     */
    private boolean isSameDay(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        String nowTime = simpleDateFormat.format(System.currentTimeMillis());
        String dateTime = simpleDateFormat.format(time);

        return nowTime.equals(dateTime);
    }

    private void checkDailyClear() {
        long l = prefs.getLong(KEY_CLEAR_TIME, 0L);
        if (!isSameDay(l)) {
            // Wipes every key, including the old clear time, then stamps the current time so later
            // reads on the same day keep their data.
            editor.clear().commit();
            editor.putLong(KEY_CLEAR_TIME, System.currentTimeMillis());
            editor.commit();
        }
    }

    private void ensureInit() {
        initPrefs(AppState.getAppContext());
    }

    /**
     * Opens the file on first use; because ensureInit runs this before every operation, later
     * calls find both fields set and do nothing.
     */
    private void initPrefs(Context context) {
        if (prefs == null || editor == null) {
            prefs = AppState.getAppContext().getSharedPreferences(DAILY_PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * Commits synchronously and returns the result; the clear time is wiped as well, so the next
     * read runs the daily clear again and restamps it.
     */
    public boolean clearAll() {
        ensureInit();
        return editor.clear().commit();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        ensureInit();
        checkDailyClear();
        return prefs.getBoolean(key, defValue);
    }

    public synchronized float getFloat(String key, float defValue) {
        ensureInit();
        checkDailyClear();
        return prefs.getFloat(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        ensureInit();
        checkDailyClear();
        return prefs.getInt(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        ensureInit();
        checkDailyClear();
        return prefs.getLong(key, defValue);
    }

    public synchronized String getString(String key, String defValue) {
        ensureInit();
        checkDailyClear();
        return prefs.getString(key, defValue);
    }

    public synchronized void remove(String key) {
        ensureInit();
        editor.remove(key);
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureInit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized void putFloat(String key, float value) {
        ensureInit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized void putInt(String key, int value) {
        ensureInit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putLong(String key, long value) {
        ensureInit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {
        ensureInit();
        editor.putString(key, value);
        editor.commit();
    }
}
