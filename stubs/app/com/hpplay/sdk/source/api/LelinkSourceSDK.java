package com.hpplay.sdk.source.api;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the casting SDK (Lebo, not served; it finds and drives TV devices). Browsing
 * finds the devices named by the system property lebo.devices ("name@ip,..."; one device on this
 * machine by default) once the app is bound with credentials; connecting and playing are recorded.
 */
public class LelinkSourceSDK {
    public static final int MEDIA_TYPE_VIDEO = 102;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private boolean mBound;
    private IBrowseListener mBrowseListener;
    /** The device connected last, and the urls played on it. */
    public LelinkServiceInfo connected;
    public final List<String> played = new ArrayList<>();

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        mBound = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
        listener.onBindCallback(mBound);
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        mBrowseListener = listener;
    }

    public void startBrowse() {
        if (!mBound || mBrowseListener == null) {
            return;
        }
        List<LelinkServiceInfo> devices = new ArrayList<>();
        for (String device : System.getProperty("lebo.devices", "TV@127.0.0.1").split(",")) {
            String[] nameIp = device.split("@");
            devices.add(new LelinkServiceInfo(device, nameIp[0], nameIp.length > 1 ? nameIp[1] : ""));
        }
        mBrowseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, devices);
    }

    public void stopBrowse() {
    }

    public void connect(LelinkServiceInfo info) {
        connected = info;
    }

    public void startPlayMedia(String url, int mediaType, boolean isLocalFile) {
        if (connected != null) {
            played.add(url);
        }
    }
}
