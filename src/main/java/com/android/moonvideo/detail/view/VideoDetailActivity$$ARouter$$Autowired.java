/*
 * Copies the videoId, videoType and siteId extras from the activity's Intent into its routed
 * fields when ARouter injects it.
 */
package com.android.moonvideo.detail.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    // String extras missing from the Intent come back as null.
    substitute.mVideoId = substitute.getIntent().getStringExtra("videoId");
    // The field's current value is the default, so a missing extra leaves mVideoType unchanged (0
    // on first creation).
    substitute.mVideoType = substitute.getIntent().getIntExtra("videoType", substitute.mVideoType);
    substitute.mSiteId = substitute.getIntent().getStringExtra("siteId");
  }
}
