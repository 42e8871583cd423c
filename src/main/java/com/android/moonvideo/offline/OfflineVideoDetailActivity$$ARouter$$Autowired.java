/*
 * Copies the offline detail route's contentId, videoUrl and videoTitle extras into
 * OfflineVideoDetailActivity's fields when ARouter injects into it. Any extra that is missing
 * becomes null.
 */
package com.android.moonvideo.offline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OfflineVideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OfflineVideoDetailActivity substitute = (OfflineVideoDetailActivity)target;
    substitute.mContentId = substitute.getIntent().getStringExtra("contentId");
    substitute.mVideoUrl = substitute.getIntent().getStringExtra("videoUrl");
    substitute.mVideoTitle = substitute.getIntent().getStringExtra("videoTitle");
  }
}
