/*
 * Shows the about screen: the app version, a link to the privacy page and, for the "yyb" channel
 * only, two extra links that open web pages in the app's H5 screen. All navigation goes through
 * ARouter paths rather than direct intents.
 */
package com.android.moonvideo.others;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.splash.view.PrivacyActivity;
import com.android.moonvideo.util.CommonParamsUtil;

@Route(path = "/moon/about")
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the page type is already set whenever the base class's
        // onCreate runs.
        mPageType = 8;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvVersion = findViewById(R.id.text_view_version);
        // The version name from CommonParamsUtil is inserted into the text_version_pre format
        // string.
        tvVersion.setText(getString(R.string.text_version_pre, CommonParamsUtil.getVersionName(this)));

        findViewById(R.id.tv_announce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes PRIVACY_FROM_ABOUT as privacy_from, marking this screen as where the
                // privacy page was opened from.
                ARouter.getInstance().build("/moon/privacy").withInt("privacy_from", PrivacyActivity.PRIVACY_FROM_ABOUT).navigation();
            }
        });

        String channel = MoonVideoApp.getChannel();
        // Only the "yyb" channel shows the notice block and wires its links. Other channels,
        // including a null channel, keep the block's layout visibility and give its links no
        // listeners.
        if ("yyb".equals(channel)) {
            findViewById(R.id.ll_yyb_notice).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_yyb_announcement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both links reuse the /moon/h5 route, which receives the address through the
                    // "url" extra.
                    ARouter.getInstance()
                            .build("/moon/h5")
                            .withString("url", "http://qzs.qq.com/open/yyb/yyb_xy/xieyi.html")
                            .navigation();
                }
            });
            findViewById(R.id.tv_yyb_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build("/moon/h5")
                            .withString("url", "http://www.qq.com/privacy.htm")
                            .navigation();
                }
            });
        }
    }
}
