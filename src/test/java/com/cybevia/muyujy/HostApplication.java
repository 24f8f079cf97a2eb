package com.cybevia.muyujy;

import android.content.Context;

import com.cybevia.muyujy.app.MApplication;

/**
 * The app as the host starts it here: its (replacement) server is up and named before the app's
 * first line runs, as a real server would be.
 */
public class HostApplication extends MApplication {

    @Override
    public void attachBaseContext(Context base) {
        AppHost.server();
        super.attachBaseContext(base);
    }
}
