/*
 * Reports whether the device lacks a connected active network, using the ConnectivityManager of
 * the application instance.
 */
package com.cybevia.muyujy.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cybevia.muyujy.app.MApplication;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    public static boolean isNoNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) MApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                // A missing ConnectivityManager counts as no network.
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (Exception e) {
            Logger.logException(e);
            // If the lookup throws, the answer is false, so callers go on as if a network were
            // present.
            return false;
        }
    }
}
