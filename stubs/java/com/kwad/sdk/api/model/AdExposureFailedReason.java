// Stand-in for the KS (Kuaishou) ad SDK (not served): why an ad lost the auction (reported back to the network).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int adnType;

    @Override
    public String toString() {
        return "AdExposureFailedReason{winEcpm=" + winEcpm + ", adnType=" + adnType + "}";
    }
}
