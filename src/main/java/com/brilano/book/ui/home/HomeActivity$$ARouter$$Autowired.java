/*
 * Copies the extras "extra_book_id" and "extra_sex" from a HomeActivity's launching intent into
 * its bookId and sex fields, and sex keeps its current value when that extra is absent.
 */
package com.brilano.book.ui.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeActivity substitute = (HomeActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("extra_book_id");
    substitute.sex = substitute.getIntent().getIntExtra("extra_sex", substitute.sex);
  }
}
