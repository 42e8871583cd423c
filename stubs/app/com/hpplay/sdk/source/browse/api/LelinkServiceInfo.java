package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the casting SDK (Lebo, not served; it talks to TV devices): a device found on the
 * network.
 */
public class LelinkServiceInfo {
    private final String mUid;
    private final String mName;
    private final String mIp;

    public LelinkServiceInfo(String uid, String name, String ip) {
        mUid = uid;
        mName = name;
        mIp = ip;
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getIp() {
        return mIp;
    }
}
