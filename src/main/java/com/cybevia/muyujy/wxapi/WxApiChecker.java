/*
 * Two checks on a WeChat IWXAPI: whether the app is installed, and whether its reported API level
 * reaches MIN_SUPPORT_API. A null api gives false for both.
 */
package com.cybevia.muyujy.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信客户端检查
 */
public class WxApiChecker {

    /**
     * Lowest WeChat API level that supports sign-in.
     */
    public static final int MIN_SUPPORT_API = 0x21020001;

    public static boolean isWeixinInstalled(Activity activity, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isWeixinApiSupported(Activity activity, IWXAPI api) {
        return api != null && api.getWXAppSupportAPI() >= MIN_SUPPORT_API;
    }
}
