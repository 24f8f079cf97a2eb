// Stand-in for the KS (Kuaishou) ad SDK (not served): the privacy switches the app hands to the SDK.
package com.kwad.sdk.api;

public abstract class KsCustomController {

    public boolean canReadLocation() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public boolean canUseOaid() {
        return true;
    }

    public String getOaid() {
        return null;
    }

    public boolean canUseStoragePermission() {
        return true;
    }
}
