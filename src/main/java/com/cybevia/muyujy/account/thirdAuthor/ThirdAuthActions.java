/*
 * Exposes one process-wide ActionObservable through static methods that forward their arguments
 * unchanged, plus action strings for callers to put in their IntentFilters and Intents. Every
 * component that registers here shares the same receiver map. An action sent by one component
 * therefore reaches matching receivers registered by any other.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.Intent;
import android.content.IntentFilter;

public class ThirdAuthActions {
    /**
     * Created once with the class and shared by every caller; it is a public non-final field, so
     * assigning it replaces the registry for all later static calls while receivers registered on
     * the old one stay there.
     */
    public static ActionObservable observable = new ActionObservable();

    public static final String ACTION_DELETE_IDEA = "action_delete_idea";
    public static final String ACTION_PLUGIN_INFO = "action_plugin_info";
    public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
    public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";
    public static final String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";
    public static final String ACTION_BATCH_DOWNLOAD_QUERY_ASSET = "action_batch_download_query_asset";
    public static final String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELF = "action_batch_download_add_bookshelf";
    public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
    public static final String ACTION_WIFI_SENDING_PROGRESS = "ACTION_WIFI_SENDING_PROGRESS";
    public static final String ACTION_WIFI_SENDING_STATUS = "ACTION_WIFI_SENDING_STATUS";
    public static final String ACTION_WIFI_SENDING_LAST_FAIL = "ACTION_WIFI_SENDING_LAST_FAIL";
    public static final String ACTION_WIFI_SENDING_DATACHANGED = "ACTION_WIFI_SENDING_DATACHANGED";
    public static final String ACTION_WIFI_SENDING_DUMPEPUB = "ACTION_WIFI_SENDING_DUMPEPUB";
    public static final String ACTION_WIFI_RECEIVE_FILE = "ACTION_WIFI_RECEIVE_FILE";
    public static final String ACTION_WIFI_RECEIVE_FILELIST = "ACTION_WIFI_RECEIVE_FILELIST";
    public static final String ACTION_WIFI_SERVER_EXIT = "ACTION_WIFI_SERVER_EXIT";
    public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
    public static final String ACTION_INIT_AD = "ACTION_INIT_AD";
    public static final String ACTION_SHOW_JS_PUSH_DIALOG = "ACTION_SHOW_JS_PUSH_DIALOG";
    public static final String ACTION_REWARD_VIDEO_COMPLETE = "ACTION_REWARD_VIDEO_COMPLETE";
    public static final String ACTION_CLICK_PAUSE = "ACTION_CLICK_PAUSE";
    public static final String ACTION_REFRESH_GOLD_SENTENCE_CARD = "ACTION_REFRESH_GOLD_SENTENCE_CARD";

    public static void register(ActionObservable.ActionReceiver receiver, IntentFilter intentFilter) {
        observable.register(receiver, intentFilter);
    }

    public static void dispatch(Intent intent) {
        observable.dispatch(intent);
    }

    /**
     * Returns true only when some receiver aborted delivery; receivers are called from the highest
     * priority down.
     */
    public static boolean sendOrdered(Intent intent) {
        return observable.sendOrdered(intent);
    }

    /**
     * Removes the receivers registered by every component in the process, not only the caller's.
     */
    public static void clear() {
        observable.clear();
    }

    public static void unregister(ActionObservable.ActionReceiver receiver) {
        observable.unregister(receiver);
    }
}
