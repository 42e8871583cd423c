package com.android.moonvideo.ads.model.http.request;

/**
 * Asks for the ad placement of a slot: adType 1 banner/frame, 3 search, 4 pause interstitial,
 * 5 splash; position tells frames of one type apart.
 */
public class AdInfoRequest {

    public int adType;
    public String dataId;
    public int position;
    /** The noRender of the placement that had no ad, on a retry. */
    public String noRender;

    public AdInfoRequest(int adType, String dataId) {
        this(adType, dataId, 0);
    }

    public AdInfoRequest(int adType, String dataId, int position) {
        this.adType = adType;
        this.dataId = dataId;
        this.position = position;
    }
}
