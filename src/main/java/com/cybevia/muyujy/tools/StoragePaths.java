/*
 * Maps each named store to a subfolder of the application's files dir, or of the cache dir for
 * tmp, through one helper that creates the folder on demand.
 */
package com.cybevia.muyujy.tools;

import android.content.Context;

import com.cybevia.muyujy.app.MApplication;

import java.io.File;

/**
 * The app's storage folders, all under its private files/cache dirs. Every path ends with a separator.
 */
public class StoragePaths {

    /**
     * Every getter calls this, so each call checks for the folder and recreates it if it was
     * deleted in the meantime.
     */
    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static Context context() {
        return MApplication.getInstance();
    }

    public static String getMmkvDir() {
        return dir(context().getFilesDir(), "mmkv");
    }

    public static String getSkinsDir() {
        return dir(context().getFilesDir(), "skins");
    }

    public static String getDownloadDir() {
        return dir(context().getFilesDir(), "download");
    }

    public static String getTmpDir() {
        // tmp lives under the cache dir, so the system may remove its contents when space is low.
        return dir(context().getCacheDir(), "tmp");
    }
}
