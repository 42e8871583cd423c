package com.android.moonvideo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.moonvideo.R;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.ToastUtil;

/**
 * While the home is open, tells the user when the connection is lost or moves to mobile data.
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.show(context, R.string.net_state_off);
        } else if (!NetworkUtil.isWifiConnected(context)) {
            ToastUtil.show(context, R.string.net_state_mobile);
        }
    }
}
