package com.hpplay.sdk.source.browse.api;

import java.util.List;

/**
 * Stand-in for the casting SDK (Lebo, not served): the devices that browsing found.
 */
public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
