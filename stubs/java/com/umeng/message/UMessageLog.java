// Stand-in for the UMeng push SDK (com.umeng.message, not served): its log line.
package com.umeng.message;

import android.util.Log;

class UMessageLog {
    static void e(String what, Throwable t) {
        Log.e("UPush", what, t);
    }
}
