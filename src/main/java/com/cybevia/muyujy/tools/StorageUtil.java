/*
 * Checks whether external storage is mounted and whether the volume holding the app's files dir
 * has at least MIN_FREE_SPACE available.
 */
package com.cybevia.muyujy.tools;

import android.os.Environment;
import android.os.StatFs;

import com.cybevia.muyujy.app.MApplication;

import java.io.File;

/**
 * Storage availability checks.
 */
public class StorageUtil {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. The L keeps the product in long arithmetic.
     */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughFreeSpace() {
        try {
            File dir = MApplication.getInstance().getFilesDir();
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes() >= MIN_FREE_SPACE;
        } catch (Exception e) {
            Logger.logException(e);
            // If StatFs fails, the answer is true, so callers go ahead as if there were enough
            // space.
            return true;
        }
    }
}
