/*
 * Copies the cache entry route's intent extras into CacheEntryActivity's fields when ARouter
 * injects into it. If the videoType extra is missing, mVideoType keeps its current value, while
 * the three string fields become null.
 */
package com.android.moonvideo.offline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CacheEntryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CacheEntryActivity substitute = (CacheEntryActivity)target;
    substitute.mVideoType = substitute.getIntent().getIntExtra("videoType", substitute.mVideoType);
    substitute.mVideoId = substitute.getIntent().getStringExtra("videoId");
    substitute.mSiteId = substitute.getIntent().getStringExtra("siteId");
    // The definitionValue extra lands in the definition field, which onCreate passes to the
    // fragment.
    substitute.definition = substitute.getIntent().getStringExtra("definitionValue");
  }
}
