/*
 * Fills PrivacyActivity.mPrivacyFrom from the launching intent's "privacy_from" int extra when
 * ARouter injects the activity. With no such extra the field keeps its current value, which is 0
 * unless it was set.
 */
package com.android.moonvideo.splash.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrivacyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrivacyActivity substitute = (PrivacyActivity)target;
    substitute.mPrivacyFrom = substitute.getIntent().getIntExtra("privacy_from", substitute.mPrivacyFrom);
  }
}
