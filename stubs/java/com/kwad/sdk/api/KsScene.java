// Stand-in for the KS (Kuaishou) ad SDK (not served): one ad request (position id).
package com.kwad.sdk.api;

public final class KsScene {

    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
