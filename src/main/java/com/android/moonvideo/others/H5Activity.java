/*
 * Hosts an H5Fragment for the address passed in the "url" extra. ARouter injection fills mUrl in
 * onCreate, and the fragment is then placed into the container view.
 */
package com.android.moonvideo.others;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;

@Route(path = "/moon/h5")
public class H5Activity extends BaseActivity {
    @Autowired(name = "url")
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the fragment is built, since mUrl is null until injection copies the
        // extra in.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_h5);

        // replace drops any fragment already in the container, and commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, H5Fragment.newInstance(mUrl)).commitAllowingStateLoss();
    }
}
