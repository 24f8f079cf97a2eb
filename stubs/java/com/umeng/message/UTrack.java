// Stand-in for the UMeng push SDK (com.umeng.message, not served): counts message clicks it is told of
// (there is no UMeng cloud to send them to).
package com.umeng.message;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();
    private final List<String> clickedIds = new ArrayList<>();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        if (msg != null) {
            clickedIds.add(msg.msg_id);
        }
    }

    public void trackMfrPushMsgClick(UMessage msg) {
        trackMsgClick(msg);
    }

    public synchronized List<String> getClickedIds() {
        return new ArrayList<>(clickedIds);
    }
}
