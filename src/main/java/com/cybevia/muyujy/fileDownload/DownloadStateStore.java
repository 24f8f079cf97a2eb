/*
 * Tracks per-download state in a static map keyed by download ID. markComplete stores the
 * completion value, isComplete tests for it, and clearState drops the entry. All three methods are
 * static synchronized, so they lock on the class and can be called from different threads.
 */
package com.cybevia.muyujy.fileDownload;

import com.cybevia.muyujy.tools.StringUtils;

import java.util.LinkedHashMap;

/**
 * 下载状态保持类，用于保持和下载状态相关的信息
 */
public class DownloadStateStore {

    /**
     * 全局开关，控制是否记录下载状态
     */
    public static final boolean enabled = true;

    public static final LinkedHashMap<String, Integer> states = new LinkedHashMap<String, Integer>();

    public static final synchronized void markComplete(String downloadID) {
        if (enabled) {// 全局开关检查
            // Empty IDs are ignored, so they never become map keys.
            if (StringUtils.isEmpty(downloadID)) {
                return;
            }
            states.put(downloadID, 6);
        }
    }

    public static final synchronized boolean isComplete(String downloadID) {
        if (enabled) {// 全局开关检查
            if (StringUtils.isEmpty(downloadID)) {
                return false;
            }
            if (states.containsKey(downloadID)) {
                // 6 is the value markComplete writes; any other stored value reads as not
                // complete.
                int state = states.get(downloadID);
                return state == 6;
            }
        }
        return false;
    }

    /**
     * 清除当前下载状态
     *
     * @param downloadID
     * 下载ID
     */
    public static final synchronized void clearState(String downloadID) {
        if (enabled) {// 全局开关检查
            if (StringUtils.isEmpty(downloadID)) {
                return;
            }
            if (states.containsKey(downloadID)) {
                states.remove(downloadID);
            }
        }
    }
}
