/*
 * Fills SubChannelActivity's autowired fields from its launch intent; ARouter runs inject with the
 * activity when the activity calls ARouter.getInstance().inject(this).
 */
package com.android.moonvideo.mainpage.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SubChannelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SubChannelActivity substitute = (SubChannelActivity)target;
    // Extras are looked up by key name, and a missing extra leaves the field null.
    substitute.mChannelName = substitute.getIntent().getStringExtra("channelName");
    substitute.mChannelId = substitute.getIntent().getStringExtra("channelId");
  }
}
