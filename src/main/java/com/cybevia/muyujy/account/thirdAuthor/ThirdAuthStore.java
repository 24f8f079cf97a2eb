/*
 * Persists one ThirdAuthInfo per author type in a single SharedPreferences file, storing each
 * field under the author type, an underscore and a fixed key name, for example
 * "weixin_ThirdAuthorAndroidKeeperUid". save writes all four fields, load reads them back,
 * clearAuth blanks one type and clearAll wipes the file. Every method opens the file through
 * AppState.getAppContext(); the context parameter is only checked for null. Writes use commit, so
 * they finish on the calling thread before returning.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybevia.muyujy.app.AppState;

/**
 * 授权数据存储的工具类
 */
public class ThirdAuthStore {

    public static final String PREFS_NAME = "ThirdAuthorAndroidKeeper";
    public static final String PREF_KEY_UID = "ThirdAuthorAndroidKeeperUid";
    public static final String PREF_KEY_ACCESS_TOKEN = "ThirdAuthorAndroidKeeperAccessToken";
    public static final String PREF_KEY_OPEN_ID = "ThirdAuthorAndroidKeeperOpenId";
    public static final String PREF_KEY_EXPIRES_IN = "ThirdAuthorAndroidKeeperExpiresIn";

    @SuppressLint("ApplySharedPref")
    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = AppState
                .getAppContext()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // Removes the fields of every author type at once, unlike clearAuth, which handles one
        // type.
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void clearAuth(Context context, String authorType) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = AppState
                .getAppContext()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Writes the same "" and 0 that load uses as defaults, so a cleared type loads exactly
        // like one never saved, and isValid then reports false.
        editor.putString(authorType + "_" + PREF_KEY_UID, "");
        editor.putString(authorType + "_" + PREF_KEY_ACCESS_TOKEN, "");
        editor.putLong(authorType + "_" + PREF_KEY_EXPIRES_IN, 0);
        editor.putString(authorType + "_" + PREF_KEY_OPEN_ID, "");
        editor.commit();
    }

    public static final boolean isValid(ThirdAuthInfo info) {
        // 这里只判断uid是否存在
        if (info != null && info.uid != null
                && !info.uid.equals("")) {
            return true;
        }

        return false;
    }

    public static ThirdAuthInfo load(Context context, String authorType) {
        if (context == null) {
            return null;
        }
        // Returns a new object for any non-null context, never null, even when nothing was saved.
        ThirdAuthInfo info = new ThirdAuthInfo(authorType);
        SharedPreferences pref = AppState
                .getAppContext()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_APPEND);
        info.uid = pref.getString(authorType + "_" + PREF_KEY_UID, "");
        info.accessToken = pref.getString(authorType + "_"
                + PREF_KEY_ACCESS_TOKEN, "");
        info.expiresIn = pref.getLong(authorType + "_"
                + PREF_KEY_EXPIRES_IN, 0);
        info.openId = pref.getString(authorType + "_" + PREF_KEY_OPEN_ID, "");
        return info;
    }

    @SuppressLint("ApplySharedPref")
    public static void save(Context context, String authorType, ThirdAuthInfo info) {
        if (context == null || info == null) {
            return;
        }

        SharedPreferences pref = AppState
                .getAppContext()
                .getSharedPreferences(PREFS_NAME,
                        Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(authorType + "_" + PREF_KEY_UID, info.uid);
        editor.putString(authorType + "_" + PREF_KEY_ACCESS_TOKEN, info.accessToken);
        editor.putLong(authorType + "_" + PREF_KEY_EXPIRES_IN, info.expiresIn);
        editor.putString(authorType + "_" + PREF_KEY_OPEN_ID, info.openId);
        // 同步提交到文件
        editor.commit();

    }
}
