/*
 * Copies the "extra_book_id" string extra from the launching Intent into BookIntroduceActivity's
 * bookId field when ARouter injects into that activity; the target must be a BookIntroduceActivity
 * or the cast fails.
 */
package com.brilano.book.ui.bookintro;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BookIntroduceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BookIntroduceActivity substitute = (BookIntroduceActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("extra_book_id");
  }
}
