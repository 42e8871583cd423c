/*
 * Shared string key constants in two groups, K_ names and KV_ storage keys, so every reader and
 * writer of an entry uses the same literal.
 */
package com.android.moonvideo;

public class KConst {
    //////////////////////////////////// Android常量
    public static final String K_CONTENT_ID = "contentId";
    public static final String K_VIDEO_TYPE= "videoType";
    public static final String K_CHANNEL_ID = "channelId";
    public static final String K_CHANNEL_NAME = "channelName";
    public static final String K_SITE_ID = "siteId";
    public static final String K_DEFINITION_VALUE = "definitionValue";
    public static final String K_VIDEO_SEEKTO = "videoSeekTo";
    public static final String K_VIDEO_ID = "videoId";
    public static final String K_VIDEO_TITLE = "videoTitle";
    public static final String K_URL = "url";
    /**
     * The value is indexId, which differs from the constant's name, so use the constant rather
     * than retyping the key.
     */
    public static final String K_INDEX = "indexId";

    public static final String K_PRIVACY_FROM = "privacy_from";

    public static final String K_VIDEO_URL = "videoUrl";

    //////////////////////////////////// KV Key
    public static final String KV_DOWNLOAD_3G4G = "kv_download_3g4g";
    public static final String KV_INSTALL = "kv_install";
    /**
     * The value's word order (kv_show_privacy) differs from the constant name.
     */
    public static final String KV_PRIVACY_SHOWN = "kv_show_privacy";
    public static final String KV_UPDATE_HINT = "kv_update_hint";
    public static final String KV_UUID = "kv_uuid";
}
