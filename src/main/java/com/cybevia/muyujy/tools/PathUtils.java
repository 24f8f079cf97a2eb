package com.cybevia.muyujy.tools;

import com.cybevia.muyujy.app.AppState;

import java.io.File;

public class PathUtils {

    /**
     * The app's own files directory, ending with a separator.
     */
    public static String getRootPath() {
        return AppState.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
    }
}
