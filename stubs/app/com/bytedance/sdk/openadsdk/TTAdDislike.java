package com.bytedance.sdk.openadsdk;

/** Stand-in (Pangle ad SDK, see TTAdSdk): the user's "not interested" choice. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
