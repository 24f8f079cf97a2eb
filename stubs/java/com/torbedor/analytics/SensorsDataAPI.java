// Stand-in for the torbedor analytics SDK (not served): events are queued with their time and the
// logged-in id, and flush() appends them as JSON lines to files/analytics/events.log (no upload).
package com.torbedor.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {

    private static final int FLUSH_BULK_SIZE = 20;
    private static volatile SensorsDataAPI sInstance;

    private final File logFile;
    private final List<String> queue = new ArrayList<>();
    private String loginId;

    private SensorsDataAPI(Context context) {
        File dir = context == null ? null : new File(context.getFilesDir(), "analytics");
        logFile = dir == null ? null : new File(dir, "events.log");
    }

    public static synchronized SensorsDataAPI startWithContext(Context context) {
        if (sInstance == null) {
            sInstance = new SensorsDataAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = sInstance;
        if (api == null) {
            synchronized (SensorsDataAPI.class) {
                if (sInstance == null) {
                    sInstance = new SensorsDataAPI(null);
                }
                api = sInstance;
            }
        }
        return api;
    }

    public synchronized void login(String id) {
        loginId = id;
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public void track(String event, JSONObject properties) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("time", System.currentTimeMillis());
            if (loginId != null) {
                record.put("distinct_id", loginId);
            }
            record.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (Exception e) {
            Log.w("SensorsDataAPI", "track " + event, e);
            return;
        }
        boolean full;
        synchronized (this) {
            queue.add(record.toString());
            full = queue.size() >= FLUSH_BULK_SIZE;
        }
        if (full) {
            flush();
        }
    }

    public void flush() {
        List<String> batch;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        if (logFile == null) {
            return;
        }
        synchronized (SensorsDataAPI.class) {
            try {
                File dir = logFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                FileWriter writer = new FileWriter(logFile, true);
                for (String line : batch) {
                    writer.write(line);
                    writer.write('\n');
                }
                writer.close();
            } catch (Exception e) {
                Log.w("SensorsDataAPI", "flush", e);
            }
        }
    }
}
