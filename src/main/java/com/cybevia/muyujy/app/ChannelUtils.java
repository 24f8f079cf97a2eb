package com.cybevia.muyujy.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

/**
 * 渠道号 工具类
 */
public final class ChannelUtils {

    /**
     * 读取 渠道号 map里面的 key 对应的 字符串值
     *
     * @param context 上下文
     * @param key     渠道号 map里面的 key
     * @return 渠道号 map里面的 key 对应的 字符串值
     */
    @Nullable
    public static String getChannelValue(@NonNull final Context context, @NonNull final String key) {
        // Null when the APK path cannot be read or no channel map is stored. A missing key also
        // gives null.
        final Map<String, String> channelMap = ChannelUtils.getChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        return channelMap.get(key);
    }

    /**
     * 获取 上下文 对应的 apk sourceDir 的 路径
     *
     * @param context 上下文
     * @return 上下文 对应的 apk sourceDir 的 路径
     */
    @Nullable
    public static String getApkPath(@NonNull final Context context) {
        // Any Throwable while reading the application info is swallowed and yields null.
        String sourcePath = null;
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            sourcePath = info.sourceDir;
        } catch (Throwable ignore) {
        }
        return sourcePath;
    }

    /**
     * 获取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    @Nullable
    public static String getChannel(@NonNull final Context context) {
        return getChannelOrDefault(context, null);
    }

    /**
     * 获取渠道号，没有则相对应的返回默认参数
     *
     * @param context        上下文
     * @param defaultChannel 默认渠道号
     * @return 渠道号，没有则相对应的返回默认参数
     */
    @Nullable
    public static String getChannelOrDefault(@NonNull final Context context,
                                      @NonNull final String defaultChannel) {
        // defaultChannel is returned only when no ChannelInfo is found. If an info exists but
        // holds no channel, its null is returned instead.
        final ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) {
            return defaultChannel;
        }
        return channelInfo.getChannel();
    }


    /**
     * 获取渠道号信息
     *
     * @param context 上下文
     * @return 渠道号信息
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull final Context context) {
        // The channel data is read from the installed APK file itself. An empty or unreadable path
        // returns null without touching the file.
        final String sourcePath = getApkPath(context);
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }
        final File file = new File(sourcePath);
        return ChannelReader.get(file);
    }

    /**
     * 获取渠道号 map
     *
     * @param context 上下文
     * @return 渠道号 map
     */
    @Nullable
    public static Map<String, String> getChannelMap(@NonNull final Context context) {
        final String sourcePath = getApkPath(context);
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }
        final File file = new File(sourcePath);
        return ChannelReader.getMap(file);
    }
}
