/*
 * Wraps a platform preferences file and also acts as its own Editor, so one object can be handed
 * around for both reading and writing. Reads go straight to the wrapped prefs. Put, remove, clear,
 * apply and commit go to a single editor created in the constructor, so edits collect there until
 * apply or commit is called. edit() instead returns a fresh platform editor that shares no pending
 * edits with that stored one.
 */
package com.cybevia.muyujy.sp;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.sp.mmkv.MmkvMigration;
import com.cybevia.muyujy.tools.Logger;

import java.util.Map;
import java.util.Set;

public class CompatPreferences implements SharedPreferences, SharedPreferences.Editor {

    public static final String TAG = "ZYSharedPreferences";

    public SharedPreferences prefs;

    public Editor editor;

    /**
     * Takes the file mode from AppState when the caller gives none.
     */
    public CompatPreferences(String prefName) {
        this(prefName, AppState.getMultiProcessMode());
    }

    /**
     * Opens the named file through the application instance, passing the int as the platform mode
     * flag.
     */
    public CompatPreferences(String str, int i) {
        prefs = MApplication.getInstance().getSharedPreferences(str, i);
        editor = prefs.edit();
    }

    private boolean isMmkvEnabled() {
        return MmkvMigration.getInstance().isMmkvEnabled();
    }

    private boolean isMigrationNeeded() {
        return MmkvMigration.getInstance().needsMigration();
    }

    @Override
    public void apply() {
       editor.apply();
    }

    @Override
    public Editor clear() {
        // Returns the wrapped editor rather than this object, so chained calls continue on the
        // platform editor.
        return editor.clear();
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public boolean contains(String str) {
        return prefs.contains(str);
    }

    @Override
    public Editor edit() {
        // Hands out a new platform editor rather than this wrapper; AppPrefs keeps the one it
        // gets, so its writes bypass this class's stored editor.
        return prefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        return prefs.getBoolean(str, z);
    }

    @Override
    public float getFloat(String str, float f) {
        return prefs.getFloat(str, f);
    }

    @Override
    public int getInt(String str, int i) {
        return prefs.getInt(str, i);
    }

    /**
     * Reads a long, falling back when the stored value is not one. The platform getLong throws on
     * a key saved as an int, so the value is read again as an int and widened: a key stored with
     * putInt(k, 5) returns 5L. If that read also throws, the caller's default is returned. The int
     * retry uses 0 as its own default.
     */
    @Override
    public long getLong(String str, long j) {
        try {
            return prefs.getLong(str, j);
        } catch (Exception e) {
            try {
                Logger.e(TAG, "getLong error:" + e.getMessage());
                return prefs.getInt(str, 0);
            } catch (Exception e2) {
                Logger.e(TAG, "getLong error return defValue:" + e2.getMessage());
                return j;
            }
        }
    }

    @Nullable
    @Override
    public String getString(String str, @Nullable String str2) {
        return prefs.getString(str, str2);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String str, @Nullable Set<String> set) {
        return prefs.getStringSet(str, set);
    }

    @Override
    public Editor putBoolean(String str, boolean z) {
        // Each put stages its change in the stored editor and returns that editor; nothing is
        // saved until apply or commit is called.
        return editor.putBoolean(str, z);
    }

    @Override
    public Editor putFloat(String str, float f) {
        return editor.putFloat(str, f);
    }

    @Override
    public Editor putInt(String str, int i) {
        return editor.putInt(str, i);
    }

    @Override
    public Editor putLong(String str, long j) {
        return editor.putLong(str, j);
    }

    @Override
    public Editor putString(String str, @Nullable String str2) {
        return editor.putString(str, str2);
    }

    @Override
    public Editor putStringSet(String str, @Nullable Set<String> set) {
        return editor.putStringSet(str, set);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Listeners are attached to the wrapped file itself, not to this wrapper.
        prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public Editor remove(String str) {
        return editor.remove(str);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
