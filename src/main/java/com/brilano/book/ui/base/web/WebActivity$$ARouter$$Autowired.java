/*
 * Fills a WebActivity's fields from its launch intent. ARouter calls inject with the activity as
 * target. The URL and the business page key are read as string extras. A missing page-type extra
 * keeps the field's current value, 0 by default.
 */
package com.brilano.book.ui.base.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.bizPageKey = substitute.getIntent().getStringExtra("extra_biz_page_key");
    substitute.linkUrl = substitute.getIntent().getStringExtra("extra_web_url");
    substitute.pageType = substitute.getIntent().getIntExtra("extra_page_type", substitute.pageType);
  }
}
