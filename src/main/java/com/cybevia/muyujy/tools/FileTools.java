/*
 * Marker files record a flag just by existing as empty files: createMarkerFile creates the folder
 * and the file if absent, and hasMarkerFile checks for the file. writeStream copies an input
 * stream into a file at a path, creating the parent folders first. It reports success or failure
 * as a boolean rather than throwing.
 */
package com.cybevia.muyujy.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers: marker files and stream copies.
 */
public class FileTools {

    public static boolean createMarkerFile(String dir, String name) {
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, name);
            // An existing file counts as success, so repeat calls keep returning true.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    public static boolean hasMarkerFile(String dir, String name) {
        return new File(dir, name).exists();
    }

    /**
     * Once both arguments are non-null, the input stream is closed on every path, success
     * included, so the caller must not use it afterwards.
     */
    public static boolean writeStream(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing file at the path is truncated and overwritten.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
