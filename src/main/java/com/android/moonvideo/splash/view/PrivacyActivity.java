/*
 * Shows the privacy statement, either at first launch or from an about screen, as chosen by the
 * privacy_from extra. Agreeing stores kv_show_privacy in MMKV, which SplashActivity checks before
 * routing, and moves on to the review or index page. Refusing only shows a tip and stays on this
 * page. When the page is opened from about, the bottom layout is hidden and the base class toolbar
 * setup is used.
 */
package com.android.moonvideo.splash.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.uikit.dialog.DialogFragmentHelper;
import com.tencent.mmkv.MMKV;

@Route(path = "/moon/privacy")
public class PrivacyActivity extends BaseActivity {

  public static final int PRIVACY_FROM_INSTALL = 0;
  public static final int PRIVACY_FROM_ABOUT = 1;

  @Autowired(name = "privacy_from")
  int mPrivacyFrom;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must run before mPrivacyFrom is read below; without it the field stays 0, the
    // install case.
    ARouter.getInstance().inject(this);
    setContentView(R.layout.activity_privacy);

    TextView tvAnnounce = findViewById(R.id.tv_announce);
    String appName = getString(R.string.app_name);
    // The announce string receives the app name 26 times as format arguments.
    tvAnnounce.setText(getString(R.string.app_announce,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName,
        appName));

    String channel = MoonVideoApp.getChannel();
    // Only the "yyb" channel shows the extra notice block, plus a link that opens its agreement
    // page through the H5 route.
    if ("yyb".equals(channel)) {
      findViewById(R.id.ll_yyb_notice).setVisibility(View.VISIBLE);
      findViewById(R.id.tv_yyb_announcement).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ARouter.getInstance().build("/moon/h5")
              .withString("url", "http://qzs.qq.com/open/yyb/yyb_xy/xieyi.html")
              .navigation();
        }
      });
    }

    if (mPrivacyFrom == PrivacyActivity.PRIVACY_FROM_ABOUT) {
      findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    }

    findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Same destination choice as SplashActivity.router: the review page only when
        // isUnderReview and localPlayer are both set.
        if (MoonConst.isUnderReview && MoonConst.localPlayer) {
          ARouter.getInstance()
              .build("/moon/review")
              .navigation();
        } else {
          ARouter.getInstance()
              .build("/moon/index")
              .navigation();
        }
        finish();
        overridePendingTransition(0, 0);

        // Once this is stored, later launches from the splash go straight past this page.
        MMKV.defaultMMKV().encode("kv_show_privacy", true);
      }
    });

    findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DialogFragmentHelper.showTips(getSupportFragmentManager(), getString(R.string.dlg_privacy_hint));
      }
    });
  }

  @Override
  protected Toolbar configToolBar(int toolbarId) {
    // Only the about case gets the base class toolbar setup; otherwise mToolBar is returned as it
    // is.
    return mPrivacyFrom == PrivacyActivity.PRIVACY_FROM_ABOUT ? super.configToolBar(toolbarId) : mToolBar;
  }
}
