/*
 * Main screen reached through the "/moon/index" route. onCreate acquires three resources that
 * onDestroy releases: a connectivity broadcast receiver, an EventBus subscription and the
 * projection server. In between it may show an update prompt and two dialogs, and it starts a
 * profile fetch. Projection events toggle the projection button, and clicking it opens the detail
 * page for the video being projected. Leaving by Back takes two presses within two seconds.
 */
package com.android.moonvideo.mainpage;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.emit.data.cache.NonParam;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.NetStateReceiver;
import com.android.moonvideo.mainpage.model.BaseResourceItem;
import com.android.moonvideo.mainpage.model.http.fetcher.ProfileFetcher;
import com.android.moonvideo.mainpage.model.repository.ProfileRepository;
import com.android.moonvideo.projection.ProjectionUtils;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.uikit.dialog.DialogFragmentHelper;
import com.android.moonvideo.util.ToastUtil;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/moon/index")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * Android reports a leaked receiver when the activity is destroyed.
     */
    NetStateReceiver receiver;
    ImageView mainProjection;
    /**
     * Time of the last Back press in milliseconds. Starting at 0 means the first press is always
     * more than 2000 ms later, so it always shows the toast.
     */
    private long mLastPressBackTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already holds 1 when the base class's onCreate runs.
        mPageType = 1;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetStateReceiver();
        registerReceiver(receiver, filter);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainProjection = findViewById(R.id.mainProjection);
        mainProjection.setOnClickListener(this);
        // The key defaults to true, so the update check runs unless false has been stored under
        // it.
        boolean enableUpdate = MMKV.defaultMMKV().decodeBool("kv_update_hint",true);
        if(enableUpdate){
            updateApp();
        }
        if(MoonConst.appStateIllegal){
            String content = getResources().getString(R.string.dlg_review_content);
            String yes = getResources().getString(R.string.dlg_button_ok);
            String no = getResources().getString(R.string.dlg_button_cancel);
            AlertDialog alertDialog = new AlertDialog(this,content, yes, no, AlertDialog.DEFAULT_BTN.DEFAULT_YES
            );
            alertDialog.setContentGravity(Gravity.NO_GRAVITY);
            // The dialog can't be dismissed by tapping outside it; one of its buttons must be
            // pressed.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        if(MoonConst.isUnderReview){
            String appName =getString(R.string.app_name);
            // The app name fills every format argument of the announcement string.
            String message = getString(R.string.app_announce,appName,appName,appName,
                    appName,appName,appName,appName,appName,appName,appName,appName,appName,appName,
                    appName,appName,appName,appName,appName,appName,appName,appName,appName,appName,
                    appName,appName,appName);
            DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(),message,null,true,null);
        }
        // Registered after setContentView and findViewById, because onEventProjection touches
        // mainProjection.
        EventBus.getDefault().register(this);
        ProjectionUtils.startServer();
        // subscribe() starts the request, but nothing in this class uses its emissions.
        ProfileRepository.provideRepository(this, ProfileFetcher.provideFetcher(this)).fetch(NonParam.INSTANCE).subscribe();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        ProjectionUtils.closeServer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the projection button is handled here.
        if (v.getId() == mainProjection.getId()){
            // With no current projection video, the click hides the button instead of navigating.
            if(ProjectionUtils.projectionVideo!=null){
                ARouter.getInstance().build("/moon/detail")
                        .withString("videoId",ProjectionUtils.projectionVideo.videoId)
                        .withInt("videoType", ProjectionUtils.projectionVideo.videoType)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withString("siteId","")
                        .navigation();
            }
            else{
                mainProjection.setVisibility(View.GONE);
            }
        }
    }


    /**
     * MAIN delivery runs this on the UI thread, which changing view visibility requires. A null or
     * empty videoId hides the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventProjection(BaseResourceItem item) {
        if(!TextUtils.isEmpty(item.videoId)){
            mainProjection.setVisibility(View.VISIBLE);
        }
        else{
            mainProjection.setVisibility(View.GONE);
        }

    }
    @Override
    public void onBackPressed() {
        long pressTime = System.currentTimeMillis();
        // Example: a press at t shows the toast and stores t. A press at t+1500 gives 1500, which
        // is not over 2000, so it exits. A press at t+2500 instead shows the toast again and
        // stores the new time.
        if (pressTime - mLastPressBackTime > 2000L) {
            ToastUtil.show(getApplicationContext(), R.string.press_again_to_exit);
            mLastPressBackTime = pressTime;
            return;
        }
        super.onBackPressed();
    }
}
