/*
 * Copies four launch extras from a ThirdTypeActivity's Intent into its annotated fields when
 * inject receives that activity. Each int field passes its own current value as the getIntExtra
 * default, so a missing extra leaves the field's initializer in place.
 */
package com.brilano.book.ui.category;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdTypeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdTypeActivity substitute = (ThirdTypeActivity)target;
    substitute.secondTypeId = substitute.getIntent().getIntExtra("KEY_EXTRA_SECOND_TYPE_ID", substitute.secondTypeId);
    // The name has no fallback: a missing extra sets the field to null.
    substitute.secondTypeName = substitute.getIntent().getStringExtra("KEY_EXTRA_SECOND_TYPE_NAME");
    substitute.default3rdTypeId = substitute.getIntent().getIntExtra("KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID", substitute.default3rdTypeId);
    substitute.defaultSelectedShowType = substitute.getIntent().getIntExtra("KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE", substitute.defaultSelectedShowType);
  }
}
