/*
 * Application subclass that sets up process-wide services once when the process starts. onCreate
 * publishes the instance in the static app field, records screen size in W and H, then initializes
 * analytics, routing, crash reporting, the offline download service, upload settings, key-value
 * storage and three broadcast receivers. getChannel reads the app field, so it works only after
 * onCreate has run, and the OfflineHelper created there is exposed through offlineHelper().
 */
package com.android.moonvideo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.android.moonvideo.core.ForegroundDetector;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.core.PermissionsWakeBoss;
import com.android.moonvideo.core.offline.MoonDownloadService;
import com.android.moonvideo.core.offline.OfflineHelper;
import com.android.moonvideo.core.receiver.BatteryReceiver;
import com.android.moonvideo.core.receiver.LocationStateReceiver;
import com.android.moonvideo.core.receiver.NetworkChangeReceiver;
import com.android.moonvideo.pug.PugLifecycle;
import com.android.moonvideo.uploadservice.Logger;
import com.android.moonvideo.uploadservice.UploadService;
import com.android.moonvideo.uploadservice.okhttp.OkHttpStack;
import com.android.moonvideo.util.AppUtil;
import com.fm.openinstall.OpenInstall;
import com.google.android.exoplayer2.offline.DownloadService;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MoonVideoApp extends Application {

   public static MoonVideoApp app;

   private OfflineHelper offlineHelper;

   public static int W;
   public static int H;

   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // Installs secondary dex files before onCreate so classes outside the primary dex can load
      // on older platform versions.
      MultiDex.install(this);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Assigned first because getChannel, called from initComponents, reads this static.
      app = this;

      getScreen(this);
      initComponents();
   }

   public static String getChannel() {
      String channel = WalleChannelReader.getChannel(app);
      // The package-name test is on a fixed literal, so with the string shown the fallback is
      // always yyb.
      String def = "com.jaiscool.moonvideo".endsWith("moonvideo") ? "yyb" : "vv";
      if (TextUtils.isEmpty(channel)) {
         channel = def;
      }
      return channel;
   }

   private void initComponents() {
      // Everything below this branch runs in each process that creates the Application; only the
      // install tracking is limited to the main process.
      if (AppUtil.isMainProcess(this)) {
         // 初始化安装统计，仅在主进程
         OpenInstall.init(this);
      }
      PugLifecycle.init(this);
      // 友盟统计
      UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

      // 组件路由初始化
      ARouter.init(this);

      //腾讯bugly
      CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

      // offline initialization
      offlineHelper = new OfflineHelper(this);
      // Starting the service can throw IllegalStateException when the app may not start background
      // services, so it is retried as a foreground start.
      try {
         DownloadService.start(this, MoonDownloadService.class);
      } catch (IllegalStateException e) {
         DownloadService.startForeground(this, MoonDownloadService.class);
      }
      // 监听app所在进程的状态
      ForegroundDetector detector = new ForegroundDetector(this);
      detector.addListener(new PermissionsWakeBoss());

      // initialize upload service
      UploadService.NAMESPACE = "com.jaiscool.moonvideo";
      // Static upload settings are assigned here, before onCreate returns, so later code in this
      // process sees them.
      UploadService.EXECUTE_IN_FOREGROUND = false;
      UploadService.UPLOAD_POOL_SIZE = 1;
      Logger.setLogLevel(Logger.LogLevel.DEBUG);
      UploadService.HTTP_STACK = new OkHttpStack(OkHttpProvider.getOkHttpClient(this));
      UploadService.BACKOFF_MULTIPLIER = 2;

      // 在APPLICATION里初始化
      MMKV.initialize(this);

      // Receivers are registered on the Application context, so they live as long as the process.
      IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      registerReceiver(new NetworkChangeReceiver(), networkFilter);

      IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      registerReceiver(new BatteryReceiver(), batteryFilter);

      IntentFilter locFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
      registerReceiver(new LocationStateReceiver(), locFilter);
   }

   private void getScreen(Context context) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      H = dm.heightPixels;
      W = dm.widthPixels;
   }

   /**
    * Returns null until initComponents has run in onCreate.
    */
   public OfflineHelper offlineHelper() {
      return offlineHelper;
   }
}
