/*
 * Copies the specific offline cache route's extras into SpecificOfflineCacheActivity's fields when
 * ARouter injects into it. A missing videoType leaves mVideoType unchanged, and a missing
 * videoTitle or videoId becomes null.
 */
package com.android.moonvideo.offline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecificOfflineCacheActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecificOfflineCacheActivity substitute = (SpecificOfflineCacheActivity)target;
    substitute.mVideoTitle = substitute.getIntent().getStringExtra("videoTitle");
    substitute.mVideoType = substitute.getIntent().getIntExtra("videoType", substitute.mVideoType);
    substitute.mVideoId = substitute.getIntent().getStringExtra("videoId");
  }
}
