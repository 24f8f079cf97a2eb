/*
 * Tracks whether old preferences have been copied into MMKV, and keeps its own flags in a separate
 * MMKV store named by MmkvConfig. The Holder class builds the singleton on first use; its
 * constructor opens the flag store and loads the saved new-user flag. needsMigration settles that
 * flag once. If the main preferences file holds a non-empty iReader_version value, the user counts
 * as existing (1) and that file is copied into MMKV; otherwise the user counts as new (0).
 * verifyMmkv writes a marker and reads it back to set the process-wide enabled switch.
 */
package com.cybevia.muyujy.sp.mmkv;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.sp.AppPrefs;

public class MmkvMigration {

    public MmkvMigration() {
        mmkvPrefs = new MmkvPreferences(MmkvConfig.MOVE_SP_NAME_KEY);
        // The flags are static but are filled here, so they hold saved values only once
        // getInstance has run.
        newUserFlag = mmkvPrefs.getInt(MmkvConfig.NEW_USER_KEY, -1);
    }

    public static MmkvMigration getInstance() {
        return MmkvMigration.Holder.getInstance();
    }

    /**
     * true: mmkv工具类会被启用
     */
    public static boolean mmkvEnabled = false;
    /**
     * 用于表示是否是新用户的标志
     */
    public static int newUserFlag = -1;
    /**
     * 用于标志位存储的mmkv
     */
    public static MmkvPreferences mmkvPrefs;

    /**
     * 判断sp中是否有内容
     *
     * @param sp  待测的sp
     * @param key 未使用
     */
    private boolean isEmptyPrefs(SharedPreferences sp, String key) {
        int size = sp.getAll().size();
        return size == 0;
    }
    /**
     * 判断一个标志位是否被设置
     *
     * @param key 标志位
     * @return true: 该标志位已经被设置过了
     */
    public boolean isFlagSet(String key) {
        return mmkvPrefs.getBoolean(key, false);
    }

    public boolean isMmkvEnabled() {
        return mmkvEnabled;
    }

    public boolean needsMigration() {
        // -1 means not yet decided; since the result is saved to the flag store, the check and
        // copy run only once per install.
        if (newUserFlag == -1) {
            SharedPreferences sp =
                    MApplication.getInstance().getSharedPreferences(AppPrefs.PREF_NAME, AppState.getMultiProcessMode());
            String string = sp.getString("iReader_version", "");
            newUserFlag = !TextUtils.isEmpty(string) ? 1 : 0;
            if (newUserFlag == 1) {
                migratePrefs(AppPrefs.PREF_NAME, sp, new MmkvPreferences(AppPrefs.PREF_NAME));
            }
            mmkvPrefs.putInt(MmkvConfig.NEW_USER_KEY, newUserFlag);
        }
        // True only for a new user (0); an existing user (1) gets false after the copy.
        return newUserFlag == 0 ? true : false;
    }

    /**
     * Copies sp into the given MMKV store at most once per key. An empty key, or one already
     * flagged, returns false. A key starting with "theme" whose file is empty is skipped without
     * setting its flag, so it is tried again on a later call. On success the key is flagged in the
     * static flag store, which the parameter of the same name hides, so that write is
     * class-qualified.
     */
    public boolean migratePrefs(String key, SharedPreferences sp, MmkvPreferences mmkvPrefs) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (isFlagSet(key)) {
            return false;
        }
        if (key.startsWith("theme") && isEmptyPrefs(sp, key)) {
            return false;
        }
        mmkvPrefs.importFromSharedPreferences(sp);
        MmkvMigration.mmkvPrefs.putBoolean(key, true);
        return true;
    }

    public void importPrefs(SharedPreferences sp, MmkvPreferences mmkvPrefs) {
        mmkvPrefs.importFromSharedPreferences(sp);
    }

    /**
     * Writes the marker and reads it back; any value other than 1 leaves the enabled switch off.
     */
    public void verifyMmkv() {
        mmkvPrefs.putInt(MmkvConfig.MMKV_SUCCESS_KEY, 1);
        int i = mmkvPrefs.getInt(MmkvConfig.MMKV_SUCCESS_KEY, 0);
        if (1 == i) {
            mmkvEnabled = true;
        } else {
            mmkvEnabled = false;
        }
    }

    public static class Holder {
        /**
         * Initialised when getInstance is first called, so the instance is created lazily, and JVM
         * class initialisation makes that creation thread-safe.
         */
        public static MmkvMigration INSTANCE = new MmkvMigration();

        public static MmkvMigration getInstance() {
            return INSTANCE;
        }
    }
}
