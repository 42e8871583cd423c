/*
 * Runs the launch screen. It requests storage, location and phone-state permissions; once they are
 * granted it initializes common parameters, loads app info and preloads home data, reports the
 * install once, starts the splash ad and starts locating. The ad layout calls back through
 * SplashAdCallback. mCanJump, toggled by onPause, onResume and onMoonADDismissed, holds the jump
 * until the activity is in front. router then picks the privacy, review or index page and finishes
 * the splash.
 */
package com.android.moonvideo.splash.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.ads.view.SplashAdContainerLayout;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.data.CommonParamsHolder;
import com.android.moonvideo.detail.model.http.fetcher.SiteInfoFetcher;
import com.android.moonvideo.detail.model.repository.SiteInfoRepository;
import com.android.moonvideo.mainpage.base.model.AppInfo;
import com.android.moonvideo.mainpage.base.model.AppInfoFetcher;
import com.android.moonvideo.mainpage.base.model.AppInfoRepository;
import com.android.moonvideo.mainpage.model.http.fetcher.ChannelsFetcher;
import com.android.moonvideo.mainpage.model.http.fetcher.FocusResourcesFetcher;
import com.android.moonvideo.mainpage.model.http.fetcher.HotChannelsFetcher;
import com.android.moonvideo.mainpage.model.repository.ChannelsRepository;
import com.android.moonvideo.mainpage.model.repository.FocusResRepository;
import com.android.moonvideo.mainpage.model.repository.HotChannelsRepository;
import com.android.moonvideo.permission.Permission;
import com.android.moonvideo.permission.RuntimeSettingPage;
import com.android.moonvideo.permission.RxPermissions;
import com.android.moonvideo.permission.source.ContextSource;
import com.android.moonvideo.projection.ProjectionUtils;
import com.android.moonvideo.share.model.http.fetcher.AppInstallFetcher;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.CommonParamsUtil;
import com.android.moonvideo.util.DTestUtil;
import com.android.moonvideo.util.LocationHelper;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.functions.Action1;

public class SplashActivity extends BaseActivity implements SplashAdCallback, LocationHelper.LocationCallback {

  private static final String TAG = "SplashActivity";

  public static final int SPLASH_WHAT_TO_MAINPAGE = 0;

  /**
   * Set true on resume and false on pause. A dismissal that arrives while it is false only arms
   * it, so the jump waits for the next resume.
   */
  public boolean mCanJump = false;
  private Handler mSplashHandler;

  /**
   * A fixed object emitted only to fire a permission request.
   */
  private final Object TRIGGER = new Object();

  /**
   * Each emission runs the permission pipeline set up in onCreate; requestPermissions is the only
   * sender.
   */
  private PublishSubject mPermissionPublishSubject = PublishSubject.create();
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
  private AlertDialog mPermissionAlertDialog;
  private SplashAdContainerLayout mSplashAdContainerLayout;

  private LocationHelper mLocationHelper;

  /**
   * Records whether preload already ran from the cached app info, so the network result does not
   * start it a second time.
   */
  private boolean mPreloaded;

  //接收处理 getWakeUpParams
  AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
    @Override
    public void onWakeUp(AppData appData) {
      Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
    }
  };

  /**
   * kv_show_privacy stays false until the privacy page's agree button stores true, so while it is
   * unset the user lands on the privacy page. Otherwise the user goes to review when isUnderReview
   * and localPlayer are both set, and to index in any other case. The splash then finishes with no
   * transition animation.
   */
  private void router(int toWhere) {
    if (toWhere == SPLASH_WHAT_TO_MAINPAGE) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

      boolean hasShowPrivacy = MMKV.defaultMMKV().decodeBool("kv_show_privacy", false);
      if (!hasShowPrivacy) {
        ARouter.getInstance().build("/moon/privacy").navigation();
      } else {
        if (MoonConst.isUnderReview && MoonConst.localPlayer) {
          ARouter.getInstance()
              .build("/moon/review")
              .navigation();
        } else {
          ARouter.getInstance()
              .build("/moon/index")
              .navigation();
        }
      }

      finish();
      overridePendingTransition(0, 0);
    }
  }

  /**
   * Holds the activity through a WeakReference so a queued message does not keep a finished
   * activity alive. A cleared reference turns the message into a no-op.
   */
  static class SplashHandler extends Handler {
    final WeakReference<SplashActivity> outer;

    public SplashHandler(SplashActivity outerObj) {
      outer = new WeakReference<>(outerObj);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == SPLASH_WHAT_TO_MAINPAGE && outer.get() != null) {
        outer.get().router(SPLASH_WHAT_TO_MAINPAGE);
        outer.get().router(SPLASH_WHAT_TO_MAINPAGE);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSplashHandler = new SplashHandler(this);

    setContentView(R.layout.activity_splash);
    // Hands any wake-up data in the launching intent to wakeUpAdapter, which logs it; onNewIntent
    // does the same for later intents.
    OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

    mSplashAdContainerLayout = findViewById(R.id.layout_splash_ad_container);
    mLocationHelper = new LocationHelper(getApplicationContext());
    mLocationHelper.setCallback(this);

    RxPermissions rxPermissions = new RxPermissions(this);
    rxPermissions.setLogging(true);
    // The pipeline is built before requestPermissions fires the subject at the end of onCreate. A
    // PublishSubject does not replay, so a trigger sent before subscribing would be lost.
    mCompositeDisposable.add(
      mPermissionPublishSubject.compose(rxPermissions.ensureEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE))
        .subscribe(new Consumer<Permission>() {
          @Override
          public void accept(final Permission permission) throws Exception {
            DTestUtil.testHost(new Function0<Unit>() {
              @Override
              public Unit invoke() {
                Log.d(TAG, permission.toString());
                // Common parameters are initialized before app info loading and install reporting.
                // The install report is sent only while kv_install is unset, and the ad layout
                // receives this activity for its callbacks.
                if (permission.granted) {
                  CommonParamsUtil.initialize();

                  loadAppInfo();
                  boolean hasInstall = MMKV.defaultMMKV().decodeBool("kv_install");
                  if (!hasInstall) {
                    reportInstall();
                  }

                  mSplashAdContainerLayout.setup(SplashActivity.this);

                  //获取位置有成功和失败两个回调
                  mLocationHelper.startLocating();
                } else {
                  // The rationale flag decides whether the dialog's continue button asks again or
                  // opens the settings page.
                  showPermissionSettingsDialog(permission.shouldShowRequestPermissionRationale);
                }
                return null;
              }
            });
          }
        })
    );

    requestPermissions();
  }

  /**
   * Asks OpenInstall for install data and passes it to AppInstallFetcher, then sets kv_install so
   * later granted launches skip this step.
   */
  private void reportInstall() {
    //这里调用OpenInstall.getInstall方法可进行动态反馈安装数据;
    OpenInstall.getInstall(new AppInstallAdapter() {
      @Override
      public void onInstall(AppData appData) {
        //获取渠道数据
        String channelCode = appData.getChannel();
        //获取自定义数据
        String bindData = appData.getData();
        Map<String, String> installParams = new HashMap<>();

        //channel code 编码到 mv_ChannelCode 中去
        if (!TextUtils.isEmpty(bindData)) {
          try {
            Map params = new Gson().fromJson(bindData, Map.class);
            if (params != null) {
              installParams.putAll(params);
            }
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
        // Put after the bindData entries, so it replaces any mv_ChannelCode they carried. Example:
        // bindData {"a":"1"} and channel "c1" give {a=1, mv_ChannelCode=c1}.
        if (!TextUtils.isEmpty(channelCode)) {
          installParams.put("mv_ChannelCode", channelCode);
        }
        // The returned Observable is subscribed with no handlers, and kv_install is set below
        // whatever the request's outcome.
        AppInstallFetcher.provideFetcher(getApplicationContext()).fetch(installParams).subscribe();

        Log.d("OpenInstall",
          "getInstall : channelCode = " + channelCode + ", bindData = " + bindData);
        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());

        MMKV.defaultMMKV().encode("kv_install", true);
      }
    });
  }

  /**
   * Reads the cached app info first, then the network copy inside that callback, so the local
   * value is applied before the fetched one. The preload condition reduces to !isUnderReview ||
   * !localPlayer. Example: isUnderReview true with localPlayer true skips preload at both steps.
   */
  private void loadAppInfo() {
    ProjectionUtils.initLeLink();
    mPreloaded = false;
    // appStateIllegal is static state, so it is cleared here before the fetch below may set it.
    MoonConst.appStateIllegal = false;
    final AppInfoRepository repository = AppInfoRepository.provideRepository(this, AppInfoFetcher.provideFetcher(this));
    repository.local(NonParam.INSTANCE).subscribe(new Action1<DataItem<AppInfo>>() {
      @Override
      public void call(DataItem<AppInfo> appInfoDataItem) {
        if (appInfoDataItem != null && appInfoDataItem.data != null) {
          MoonConst.isUnderReview = appInfoDataItem.data.isUnderReview();
        }

        if (!MoonConst.isUnderReview ||
            (MoonConst.isUnderReview && !MoonConst.localPlayer)) {
          //预加载首页数据
          preload();
          mPreloaded = true;
        }

        repository.fetch(NonParam.INSTANCE).subscribe(new Action1<DataItem<AppInfo>>() {
          @Override
          public void call(DataItem<AppInfo> appInfoDataItem) {
            if (appInfoDataItem != null && appInfoDataItem.data != null) {
              MoonConst.isUnderReview = appInfoDataItem.data.isUnderReview();
            } else if (MoonConst.isUnderReview) {
              MoonConst.appStateIllegal = true;
            }
            if (!MoonConst.isUnderReview ||
                (MoonConst.isUnderReview && !MoonConst.localPlayer)) {
              // Runs preload here only if the cached step did not, for example when the cache said
              // under review and the fetched info says not.
              if (!mPreloaded) {
                preload();
              }
            }
          }
        });
      }
    });
  }

  /**
   * Fires the focus, hot channel, channel and site info fetches with empty subscribers; nothing
   * here consumes their results.
   */
  private void preload() {
    //预加载首页的焦点图数据
    FocusResRepository.provideRepository(this, FocusResourcesFetcher.provideFetcher(this))
        .fetch(NonParam.INSTANCE).subscribe();
    HotChannelsRepository.provideRepository(this, HotChannelsFetcher.provideFetcher(this))
        .fetch(NonParam.INSTANCE).subscribe();
    ChannelsRepository.provideRepository(this, ChannelsFetcher.provideFetcher(this))
        .fetch(NonParam.INSTANCE).subscribe();

    //预加载站点信息
    SiteInfoRepository.provideRepository(this, SiteInfoFetcher.provideFetcher(this))
        .fetch(NonParam.INSTANCE).subscribe();
  }

  /**
   * Dismisses a showing permission dialog with its listener removed, so that dismissal neither
   * finishes the activity nor requests again, then fires the subject.
   */
  private void requestPermissions() {
    if (mPermissionAlertDialog != null && mPermissionAlertDialog.isShowing()) {
      mPermissionAlertDialog.setOnDismissListener(null);
      mPermissionAlertDialog.dismiss();
    }
    mPermissionPublishSubject.onNext(TRIGGER);
  }

  /**
   * On dismissal, the continue button opens the settings page with request code 2 when no
   * rationale is to be shown, or otherwise requests again directly. Any other dismissal finishes
   * the activity. Touches outside do not cancel the dialog.
   */
  private void showPermissionSettingsDialog(final boolean showRationale) {
    String title = getResources().getString(R.string.dlg_title_permission);
    String settingsText = getResources().getString(R.string.dlg_button_setting);
    String quitText = getResources().getString(R.string.dlg_button_quit);
    final AlertDialog dialog = new AlertDialog(this, title, settingsText, quitText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.getClickType() == R.id.button_continue) {
          if (!showRationale) {
            //REQUEST_CODE_PERMISSION_SETTING
            new RuntimeSettingPage(new ContextSource(SplashActivity.this)).start(2);
          } else {
            requestPermissions();
          }
        } else {
          finish();
        }
      }
    });
    dialog.setContentGravity(Gravity.NO_GRAVITY);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    mPermissionAlertDialog = dialog;
  }

  //接收处理 getWakeUpParams
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    OpenInstall.getWakeUp(intent, wakeUpAdapter);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mCanJump = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Example: if the ad is dismissed while the activity is paused, onMoonADDismissed only sets
    // mCanJump true, and the next onResume sees true and jumps. On the first resume mCanJump is
    // still false, so this only arms it.
    if (mCanJump) {
      onMoonADDismissed();
    }
    mCanJump = true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 2 is the settings page opened from the permission dialog; on return the permissions are
    // checked again.
    if (requestCode == 2) {
      requestPermissions();
    }
  }

  @Override
  protected void onDestroy() {
    mLocationHelper.release();

    if (mPermissionAlertDialog != null && mPermissionAlertDialog.isShowing()) {
      // The listener is removed first so this dismissal does not call finish or request again
      // during teardown.
      mPermissionAlertDialog.setOnDismissListener(null);
      mPermissionAlertDialog.dismiss();
    }
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
    // Drops any router Runnable posted by onMoonNoAD, so it cannot run after destruction.
    mSplashHandler.removeCallbacksAndMessages(null);
    wakeUpAdapter = null;
    super.onDestroy();
  }

  /**
   * 开屏页禁止返回键
   */
  @Override
  public void onBackPressed() {

  }

  @Override
  public void onMoonADDismissed() {
    // Called by the ad layout and by onResume; a call while mCanJump is false arms it instead of
    // jumping.
    if (mCanJump) {
      router(SPLASH_WHAT_TO_MAINPAGE);
    } else {
      mCanJump = true;
    }
  }

  @Override
  public void onMoonNoAD(long delay) {
    // Jumps after delay milliseconds without checking mCanJump; onDestroy removes a pending jump.
    mSplashHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        router(SPLASH_WHAT_TO_MAINPAGE);
      }
    }, delay);
  }

  @Override
  public void onLocationFound(String longitude, String latitude) {
    // Latitude is stored first: longitude "116.4" and latitude "39.9" give "39.9,116.4".
    CommonParamsHolder.location = latitude + "," + longitude;
  }

  @Override
  public void onLocationError(boolean authority, int stateCode, String reason) {

  }

  @Override
  public void staticRealTimeAction(LocationHelper.LocationRbiAction action) {

  }
}
