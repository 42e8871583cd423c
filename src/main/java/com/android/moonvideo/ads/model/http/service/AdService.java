/*
 * Retrofit declaration of the ad-placement call: a GET to /ad/info with four query parameters,
 * parsed into AdInfo. A null noRender is left out of the url.
 */
package com.android.moonvideo.ads.model.http.service;

import com.android.moonvideo.ads.model.AdInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AdService {

    @GET("/ad/info")
    Observable<AdInfo> getAdInfo(@Query("adType") int adType,
                                 @Query("dataId") String dataId,
                                 @Query("position") int position,
                                 @Query("noRender") String noRender);
}
