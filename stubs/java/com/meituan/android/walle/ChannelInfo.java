// Stand-in for the Walle channel library (com.meituan.android.walle, not served): the channel and the
// extra key/values written into an APK's signing block.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    final String channel;
    final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
