/*
 * Fills an H5Activity's mUrl from the "url" intent extra when ARouter injects it. It also looks up
 * ARouter's SerializationService and keeps it in a field.
 */
package com.android.moonvideo.others;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    H5Activity substitute = (H5Activity)target;
    // getStringExtra gives null when the extra is absent, so mUrl can end up null.
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
  }
}
