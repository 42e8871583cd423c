package com.android.moonvideo.projection;

import com.android.moonvideo.mainpage.base.model.Lebo;
import com.android.moonvideo.mainpage.base.model.MoonAppConfigBean;
import com.android.moonvideo.mainpage.base.model.ResponseModel;
import com.android.moonvideo.mainpage.base.model.http.fetcher.AppConfigFetcher;
import com.android.moonvideo.mainpage.model.BaseResourceItem;
import com.android.moonvideo.projection.webserver.MyServer;
import com.android.moonvideo.pug.TraceLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Casting to a TV: the casting SDK's credentials, the local server that serves rewritten
 * playlists, and the video being cast.
 */
public class ProjectionUtils {

    private static final String TAG = "ProjectionUtils";

    /** The video being cast, or null. */
    public static BaseResourceItem projectionVideo;
    static String sLeboAppId;
    static String sLeboAppSecret;
    private static MyServer sServer;

    /** Takes the casting SDK's credentials from the app config. */
    public static void initLeLink() {
        AppConfigFetcher.INSTANCE.getAppConf()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseModel<MoonAppConfigBean>>() {
                    @Override
                    public void call(ResponseModel<MoonAppConfigBean> response) {
                        Lebo lebo = response.data == null ? null : response.data.getLebo();
                        if (lebo != null) {
                            sLeboAppId = lebo.getAppId();
                            sLeboAppSecret = lebo.getAppSecret();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TraceLog.d(TAG, "no app config: " + throwable.getMessage());
                    }
                });
    }

    public static void startServer() {
        if (sServer == null) {
            sServer = new MyServer();
            sServer.start();
        }
    }

    public static void closeServer() {
        if (sServer != null) {
            sServer.closeAllConnections();
            sServer = null;
        }
    }
}
