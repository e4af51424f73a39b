/*
 * Fills BookStoreFragment's routed field: inject casts the target and reads the int stored under
 * DEFAULT_SELECTED_FIRST_TYPE_ID from its arguments bundle, which gives 0 when that key is absent.
 */
package com.brilano.book.ui.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BookStoreFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BookStoreFragment substitute = (BookStoreFragment)target;
    substitute.defaultSelectedFirstTypeId = substitute.getArguments().getInt("DEFAULT_SELECTED_FIRST_TYPE_ID");
  }
}
