/*
 * Installs, at most once per process, a default uncaught-exception handler. The handler writes a
 * crash file and then delegates to whatever handler was set before it.
 */
package com.cybevia.muyujy.monitor.apm;

import android.app.Application;

import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.tools.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash reporting. Once the user has accepted the agreement, uncaught exceptions are written to
 * files/crash/ before the previous handler runs.
 */
public class ApmManager {

    /**
     * Set only after the agreement check passes. A call made before acceptance leaves it false, so
     * a later call can still install the handler.
     */
    private static volatile boolean sInstalled;

    public static synchronized void initCrashReportingIfEnabled(Application app) {
        if (sInstalled || app == null || !UserAgreementHelper.isNetWarnAccepted()) {
            return;
        }
        sInstalled = true;
        final File crashDir = new File(app.getFilesDir(), "crash");
        // Captured before replacement so the new handler can chain to it; without it, the earlier
        // handler would be skipped.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                writeCrash(crashDir, t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        Logger.info("ApmManager", "crash reporting on");
    }

    private static void writeCrash(File crashDir, Thread thread, Throwable e) {
        // Any failure, including a directory that could not be created, is swallowed so the
        // previous handler still runs.
        try {
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            // File names have one-second resolution. Two crashes in the same second share a name,
            // and FileWriter's default mode overwrites the earlier file.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + time + ".txt")));
            writer.println("thread: " + thread.getName());
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
        }
    }
}
