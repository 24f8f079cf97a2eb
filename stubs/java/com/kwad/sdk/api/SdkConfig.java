// Stand-in for the KS (Kuaishou) ad SDK (not served): the init settings the app passes.
package com.kwad.sdk.api;

public final class SdkConfig {

    private String appId;
    private boolean showNotification;
    private boolean debug;
    private KsInitCallback initCallback;
    private KsCustomController customController;

    private SdkConfig() {
    }

    String getAppId() {
        return appId;
    }

    KsInitCallback getInitCallback() {
        return initCallback;
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
