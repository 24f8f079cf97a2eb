// Stand-in for the Walle channel library (com.meituan.android.walle, not served): the channel and the
// extra key/values written into an APK's signing block.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo extends b {

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        super(channel, extraInfo);
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
