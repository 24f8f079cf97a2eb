/*
 * A process-wide singleton that stores app settings in one preferences file, read through
 * CompatPreferences and opened in the mode AppState reports. Every getter and setter first calls
 * ensureInit, which opens the store and caches one editor on first use. Setters write through that
 * shared editor and apply it at once, so each write is queued to disk asynchronously rather than
 * committed.
 */
package com.cybevia.muyujy.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybevia.muyujy.app.AppState;

public class AppPrefs {

    public static final String PREF_NAME = "com.cybevia.muyujy.SharedPreferences";

    /**
     * Created eagerly when the class loads, and its constructor opens the store, so the class must
     * not load before AppState and the application instance are ready.
     */
    public static final AppPrefs INSTANCE = new AppPrefs();

    public SharedPreferences prefs;

    /**
     * The editor is made once and reused, and each put applies it immediately, so no edits are
     * held back between calls.
     */
    public SharedPreferences.Editor editor;

    public AppPrefs() {
        init();
    }

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store only once; later calls find prefs already set and return, so calling it
     * before every access is cheap.
     */
    @SuppressLint("CommitPrefEdits")
    private void ensureInit() {
        if (prefs == null) {
            prefs = new CompatPreferences(PREF_NAME, AppState.getMultiProcessMode());
            editor = prefs.edit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = new CompatPreferences(PREF_NAME, AppState.getMultiProcessMode());
            editor = prefs.edit();
        }

    }

    /**
     * Skips ensureInit and relies on the constructor having opened the store and made the editor.
     */
    public void clearAll() {
        editor.clear().apply();
    }

    public boolean getBoolean(String str, boolean z) {
        ensureInit();
        return prefs.getBoolean(str, z);
    }

    public float getFloat(String str, float f) {
        ensureInit();
        return prefs.getFloat(str, f);
    }

    public int getInt(String str, int i) {
        ensureInit();
        return prefs.getInt(str, i);
    }

    public long getLong(String str, long j) {
        ensureInit();
        return prefs.getLong(str, j);
    }

    public String getString(String str, String str2) {
        ensureInit();
        return prefs.getString(str, str2);
    }

    public void init() {
        ensureInit();
    }

    public void initWithContext(Context context) {
        initPrefs(context);
    }

    public void putFloat(String str, float f) {
        ensureInit();
        editor.putFloat(str, f);
        // apply returns at once and writes to disk in the background, while the new value is
        // readable from prefs straight away.
        editor.apply();
    }

    public void putBoolean(String str, boolean z) {
        ensureInit();
        editor.putBoolean(str, z);
        editor.apply();
    }

    /**
     * 设置 key_idea_switch 开关
     */
    public void setIdeaSwitch(boolean b) {
        putBoolean("key_idea_switch", b);
    }

    public void putInt(String str, int i) {
        ensureInit();
        editor.putInt(str, i);
        editor.apply();
    }

    public void putLong(String str, long j) {
        ensureInit();
        editor.putLong(str, j);
        editor.apply();
    }

    public void putString(String str, String str2) {
        ensureInit();
        editor.putString(str, str2);
        editor.apply();
    }
}
