/*
 * Returns the path of the private folder under the app's files dir, creating it if needed. The
 * path ends with a separator, so callers can append a file name.
 */
package com.cybevia.muyujy.tools;

import com.cybevia.muyujy.app.MApplication;

import java.io.File;

/**
 * Private folders of the app.
 */
public class FileDirs {

    public static String getPrivateDir() {
        File dir = new File(MApplication.getInstance().getFilesDir(), "private");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
