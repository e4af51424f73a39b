/*
 * Fills ModuleAggregateFragment.modulePosition from the fragment's arguments Bundle under the key
 * extra_page_module_position when ARouter injection runs. getArguments() is dereferenced directly,
 * so the fragment needs an arguments Bundle, and a missing key yields 0.
 */
package com.brilano.book.ui.aggregate;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModuleAggregateFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModuleAggregateFragment substitute = (ModuleAggregateFragment)target;
    substitute.modulePosition = substitute.getArguments().getInt("extra_page_module_position");
  }
}
