package com.qq.e.ads.cfg;

/** Stand-in (GDT ad SDK, see GDTADManager): how an ad's video plays. */
public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
