// Stand-in for the KS (Kuaishou) ad SDK (not served): the init result callback.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
