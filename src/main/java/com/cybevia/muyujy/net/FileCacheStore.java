/*
 * Stores one string per key in a single DiskLruCache shared by all instances, opened lazily under
 * a class lock in a ".proto" cache directory. Each value is saved as the content's hashCode, a
 * separator and the content. On load that hash is checked, and entries that fail the check or
 * cannot be read are removed.
 */
package com.cybevia.muyujy.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cybevia.muyujy.app.AppState;
import com.jakewharton.disklrucache.DiskLruCache;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.PathUtils;

import java.io.File;

public class FileCacheStore implements CacheStore {

	public final String separator = "##_#_##";
	public static volatile DiskLruCache sharedCache = null;
	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes; DiskLruCache evicts least recently used entries beyond
	 * this size.
	 */
	public final long maxCacheBytes = 30 * 1024 * 1024;
	/**
	 * Passed as DiskLruCache's appVersion argument, so changing it discards the existing cache
	 * when it is next opened.
	 */
	public final int entryLimit =  6000;
	public String cacheName = null;
	public long storedHash = 0;

	private void openCache() {
		try {
			synchronized (FileCacheStore.class) {
				if (sharedCache == null) {
					File cacheRoot = getCacheDir(AppState.getAppContext(), ".proto");
					if (!cacheRoot.exists()) {
						cacheRoot.mkdirs();
					}
					sharedCache = DiskLruCache.open(cacheRoot, entryLimit, 1, maxCacheBytes);
				}
			}
		} catch (Throwable throwable) {
			// On failure sharedCache stays null, and every method then returns false, 0 or null.
			Logger.warn("log", throwable.getMessage());
		}
	}

	public FileCacheStore(String cacheName) {
		// Two keys with equal hashCode share one entry; the decimal text, possibly with a leading
		// minus, fits DiskLruCache's allowed key characters.
		this.cacheName = String.valueOf(cacheName.hashCode());
		openCache();
	}

	@Override
	public void close() {

	}

	@Override
	public boolean exists() {
		if (sharedCache != null) {
			try (DiskLruCache.Snapshot snapshot = sharedCache.get(cacheName)) {
				return snapshot != null;
			} catch (Throwable throwable) {
				Logger.warn("log", throwable.getMessage());
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public long getCacheSize() {
		if ( sharedCache != null ) {
			try (DiskLruCache.Snapshot snapshot = sharedCache.get(cacheName)) {
				return snapshot == null ? 0 : snapshot.getLength(0);
			} catch (Throwable throwable) {
				Logger.warn("log", throwable.getMessage());
			}
		}
		return 0;
	}

	@Override
	public boolean save(String content) {
		DiskLruCache.Editor spEditor = null;
		if (sharedCache != null && !TextUtils.isEmpty(content)) {
			try {
				spEditor = sharedCache.edit(cacheName);
				// edit returns null while another edit of the same entry is open, and then nothing
				// is written.
				if (spEditor != null) {
					String hashCode = String.valueOf(content.hashCode());
					// For content "abc", whose hashCode is 96354, the stored value is
					// "96354##_#_##abc".
					spEditor.set(0, hashCode + separator + content);
					spEditor.commit();
					sharedCache.flush();
				}

			} catch (Throwable throwable) {
				Logger.warn("log", throwable.getMessage());
			} finally {
				close();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean delete() {
		if (sharedCache != null) {
			try {
				return sharedCache.remove(cacheName);
			} catch (Throwable throwable) {
				Logger.warn("log", throwable.getMessage());
				return false;
			}
		}
		return false;
	}

	
	
	public File getCacheDir(Context context, String uniqueName) {
	    boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	    // The internal cache is used only when external storage is unmounted and removable;
	    // otherwise the external cache directory is tried.
	    if (!externalStorageAvailable && Environment.isExternalStorageRemovable()) {
	        return new File(context.getCacheDir(), uniqueName);
	    }
	    File externalCacheDir = null;
	    try {
	        externalCacheDir =  context.getExternalCacheDir();
	    } catch (Throwable e) {
	        externalCacheDir = new File(PathUtils.getRootPath() + "cache" + "/");
	    }   
	    return new File(externalCacheDir, uniqueName);
	}

	@Override
	public String load() {
		if (!exists()) {
			return null;
		}
		String content = "";
		try
		{
			DiskLruCache.Snapshot clip = sharedCache.get(cacheName);
			if (clip == null) {
				content = "";
			} else {
				String tmp = clip.getString(0);
				String[] raw = tmp.split(separator);
				if (raw != null && raw.length >= 2) {
					// A stored hash of 0 is accepted without comparison.
					storedHash = Integer.parseInt(raw[0]);
					content = raw[1];
					if (storedHash == 0 || storedHash == content.hashCode()) {
					} else {
						sharedCache.remove(cacheName);
						content = null;
					}
				}
			}
		}
		catch (Throwable throwable)
		{
			Logger.warn("log", throwable.getMessage());
			delete();
		}
		return content;
	}
}
