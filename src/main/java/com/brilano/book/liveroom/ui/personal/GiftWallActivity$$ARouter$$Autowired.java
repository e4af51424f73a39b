/*
 * Copies the "key_uid" intent extra into a GiftWallActivity's uid field, keeping the field's
 * current value when the extra is absent; it also looks up the serialization service through
 * ARouter.
 */
package com.brilano.book.liveroom.ui.personal;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GiftWallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GiftWallActivity substitute = (GiftWallActivity)target;
    substitute.uid = substitute.getIntent().getLongExtra("key_uid", substitute.uid);
  }
}
