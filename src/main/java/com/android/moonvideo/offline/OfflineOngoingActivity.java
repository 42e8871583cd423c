/*
 * Screen that hosts an OfflineOngoingFragment in R.id.fl_container. It reads no route extras and
 * only inflates the layout and attaches the fragment.
 */
package com.android.moonvideo.offline;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.offline.view.fragments.OfflineOngoingFragment;

@Route(path = "/moon/offline_ongoing")
public class OfflineOngoingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_offline_ongoing);

        // commitAllowingStateLoss does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_container, OfflineOngoingFragment.newInstance())
            .commitAllowingStateLoss();
    }
}
