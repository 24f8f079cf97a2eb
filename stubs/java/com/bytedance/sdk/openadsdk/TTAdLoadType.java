// Stand-in for the CSJ (Pangle) ad SDK (not served): how a slot is loaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN,
    LOAD,
    PRELOAD
}
