// Stand-in for the Walle channel library (com.meituan.android.walle, not served): `b` is the name the
// app's obfuscated call uses for the channel info; b() gives its extra key/values.
package com.meituan.android.walle;

import java.util.Map;

public class b {
    final String channel;
    final Map<String, String> extraInfo;

    b(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public Map<String, String> b() {
        return extraInfo;
    }
}
