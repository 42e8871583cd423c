/*
 * Retrofit endpoint declarations. report sends the four share values as query parameters and
 * yields a parsed ShareInfoReport. install posts a string map as the request body and yields the
 * raw response text.
 */
package com.android.moonvideo.share.model.http.service;

import com.android.moonvideo.share.model.ShareInfoReport;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AppService {

  @GET("/share/report")
  Observable<ShareInfoReport> report(@Query("p") String p,
                            @Query("dataId") String dataId,
                            @Query("dataType") int dataType,
                            @Query("position") int position);

  @POST("/video/install")
  Observable<String> install(@Body() Map<String, String> params);
}
