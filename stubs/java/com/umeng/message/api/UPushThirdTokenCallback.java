// Stand-in for the UMeng push SDK (com.umeng.message, not served): told of a vendor channel's token.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
