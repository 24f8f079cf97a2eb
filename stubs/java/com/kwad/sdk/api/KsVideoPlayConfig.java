// Stand-in for the KS (Kuaishou) ad SDK (not served): how a video ad plays (sound on or off).
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {

    private boolean videoSoundEnable = true;

    private KsVideoPlayConfig() {
    }

    boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
