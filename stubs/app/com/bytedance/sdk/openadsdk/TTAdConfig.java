package com.bytedance.sdk.openadsdk;

/** Stand-in (Pangle ad SDK): the SDK's settings. */
public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
