package com.qq.e.comm.pi;

/** Stand-in (GDT ad SDK, see GDTADManager): what an ad is; the placeholder is a picture ad. */
public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
