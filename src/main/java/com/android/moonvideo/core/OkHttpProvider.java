/*
 * Builds two shared clients lazily, each guarded by the class lock. Both pass request urls through
 * apiHost, which moves requests for the API host to the base url in the system property when that
 * property is set. The API client also sets the common params on each API request and swaps its
 * url for the encrypted one, with 15-second connect and read timeouts; the media client keeps
 * OkHttp's defaults.
 */
package com.android.moonvideo.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.data.CommonParamsHolder;
import com.android.moonvideo.util.CryptoUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP clients. Requests to the API host carry the common params and have their path
 * encrypted. The JVM system property {@link #API_PROPERTY} (a base url) points the API host at
 * another machine; unset, the app's own host stays.
 */
public class OkHttpProvider {

    public static final String API_PROPERTY = "moonvideo.api";

    private static OkHttpClient sOkHttpClient;
    private static OkHttpClient sExoPlayerOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl url = request.url();
                            // Only requests to the host of BASE_URL are changed; any other url
                            // passes through unchanged.
                            if (url.host().equals(HttpUrl.get(MoonConst.BASE_URL).host())) {
                                HttpUrl.Builder builder = apiHost(url).newBuilder();
                                for (Map.Entry<String, String> param : CommonParamsHolder.params().entrySet()) {
                                    // setQueryParameter replaces a query value of the same name,
                                    // so the common param wins over one the caller set.
                                    builder.setQueryParameter(param.getKey(), param.getValue());
                                }
                                // The params are added before encryption, so they end up inside
                                // the encrypted url.
                                url = HttpUrl.get(CryptoUtil.encryptUrl(builder.build().uri()));
                            }
                            return chain.proceed(request.newBuilder().url(url).build());
                        }
                    })
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * The client for media: no encryption, the same host setting.
     */
    public static synchronized OkHttpClient getExoPlayerOkHttpClient(Context context) {
        if (sExoPlayerOkHttpClient == null) {
            sExoPlayerOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            return chain.proceed(request.newBuilder().url(apiHost(request.url())).build());
                        }
                    })
                    .build();
        }
        return sExoPlayerOkHttpClient;
    }

    private static HttpUrl apiHost(HttpUrl url) {
        String api = System.getProperty(API_PROPERTY);
        // Example: a property naming an http url on port 8080 gives an API-host request that
        // scheme, host and port, while its path and query stay. A url on any other host is
        // returned unchanged even when the property is set.
        if (TextUtils.isEmpty(api) || !url.host().equals(HttpUrl.get(MoonConst.BASE_URL).host())) {
            return url;
        }
        HttpUrl to = HttpUrl.get(api);
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }
}
