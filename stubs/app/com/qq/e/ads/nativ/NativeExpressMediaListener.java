/*
 * Every method here is a default no-op, whereas the GDT SDK's interface makes implementers write
 * each one.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in (GDT ad SDK, see GDTADManager): what an ad's video does; the placeholder has none. */
public interface NativeExpressMediaListener {
    default void onVideoInit(NativeExpressADView view) {
    }

    default void onVideoLoading(NativeExpressADView view) {
    }

    default void onVideoReady(NativeExpressADView view, long duration) {
    }

    default void onVideoStart(NativeExpressADView view) {
    }

    default void onVideoPause(NativeExpressADView view) {
    }

    default void onVideoComplete(NativeExpressADView view) {
    }

    default void onVideoError(NativeExpressADView view, AdError error) {
    }

    default void onVideoPageOpen(NativeExpressADView view) {
    }

    default void onVideoPageClose(NativeExpressADView view) {
    }

    default void onVideoCached(NativeExpressADView view) {
    }
}
