/*
 * Sends analytics events through SensorsDataAPI, but only after a one-time init, and tracks which
 * page is on screen. initSensors must succeed first, and it does so only once UserAgreementHelper
 * reports acceptance. Until then, loginUser and trackEvent return without doing anything. The
 * three start helpers pass through trackStart into trackEvent, adding the source and the
 * activity's simple class name. updateCurrentPage keeps a copy of the latest page bundle in the
 * shared currentPage field and stamps it with the previous page's name and type.
 */
package com.cybevia.muyujy.monitor.sensor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.tools.Logger;
import com.torbedor.analytics.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event tracking over SensorsDataAPI. Nothing is sent before the user has accepted the agreement.
 */
public class SensorsTracker {

    private static final String TAG = "SensorsTracker";

    /** The page the user is on, set by updateCurrentPage. */
    public static Bundle currentPage;

    /**
     * Set to true only by initSensors. Every send path checks it, so events sent before a
     * successful init are dropped rather than queued.
     */
    private static boolean sInited;

    public static synchronized void initSensors(Application app) {
        // A repeat call, a null app or an agreement not yet accepted all return early. In the last
        // case sInited stays false, so initSensors can be called again after acceptance.
        if (sInited || app == null || !UserAgreementHelper.isNetWarnAccepted()) {
            return;
        }
        // sInited is set only after startWithContext returns, so if that call throws, the next
        // initSensors call tries again.
        SensorsDataAPI.startWithContext(app);
        sInited = true;
    }

    public static void loginUser(String userId) {
        // No call reaches the SDK before init, and a null or empty id is ignored.
        if (!sInited || TextUtils.isEmpty(userId)) {
            return;
        }
        SensorsDataAPI.sharedInstance().login(userId);
    }

    public static void trackAppStart(Activity activity, String source) {
        trackStart("app_start", activity, source);
    }

    public static void trackColdStart(Activity activity, String source) {
        trackStart("app_cold_start", activity, source);
    }

    public static void trackHotStart(Activity activity, String source) {
        trackStart("app_hot_start", activity, source);
    }

    /**
     * Shared body of the three start events. The activity key is added only when an activity is
     * given.
     */
    private static void trackStart(String event, Activity activity, String source) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("source", source);
            if (activity != null) {
                properties.put("activity", activity.getClass().getSimpleName());
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the event is still sent with whatever properties
            // were added before it.
            Logger.logException(e);
        }
        trackEvent(event, properties);
    }

    public static void trackEvent(String event, JSONObject properties) {
        // A null or empty event name is dropped. The properties object is passed on as given, even
        // when null.
        if (!sInited || TextUtils.isEmpty(event)) {
            return;
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    /**
     * Records the page now shown; the previous one becomes its from_page. Returns false when the
     * same page (page and page_key) is already current.
     */
    public static synchronized boolean updateCurrentPage(Bundle page) {
        if (page == null) {
            return false;
        }
        Bundle previous = currentPage;
        // Example: a current page of {page=home, page_key=null} and a new page of {page=home}
        // count as the same page, because TextUtils.equals treats two nulls as equal. Nothing
        // changes and false is returned.
        if (previous != null
                && TextUtils.equals(previous.getString("page"), page.getString("page"))
                && TextUtils.equals(previous.getString("page_key"), page.getString("page_key"))) {
            return false;
        }
        // The copy keeps later changes to the caller's bundle out of currentPage, and the from_
        // keys are written only into the copy.
        Bundle next = new Bundle(page);
        if (previous != null) {
            // If the previous page had no page or page_type, the from_ keys are stored as null.
            next.putString("from_page", previous.getString("page"));
            next.putString("from_page_type", previous.getString("page_type"));
        }
        currentPage = next;
        Logger.debug(TAG, "page: " + page.getString("page") + " " + page.getString("page_type"));
        return true;
    }
}
