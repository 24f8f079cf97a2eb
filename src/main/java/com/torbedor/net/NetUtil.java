/*
 * Static helpers used by the net classes for blank checks, MIME types and files. createDirWithFile
 * catches any failure and logs it through HttpUtils.printLog instead of throwing.
 */
package com.torbedor.net;

import java.io.File;
import java.net.URLConnection;

public class NetUtil {

	public static boolean isEmptyNull(String str) {
		// The text null in any letter case counts as empty; e.g. NULL gives true.
		return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	public static String guessMimeType(String path) {
		// Looks the type up from the path's extension in the JDK file name map; an unknown
		// extension gives application/octet-stream.
		String type = URLConnection.getFileNameMap().getContentTypeFor(path);
		return type == null ? "application/octet-stream" : type;
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// Only regular files are deleted; a directory or a missing path is left alone.
		if (file.isFile()) {
			file.delete();
		}
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Creates the parent directories and the empty file. */
	public static void createDirWithFile(String path) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// createNewFile leaves an existing file untouched, so calling this again keeps that
			// file's content.
			file.createNewFile();
		} catch (Exception e) {
			HttpUtils.printLog(0, true, "createDirWithFile error:" + e);
		}
	}
}
