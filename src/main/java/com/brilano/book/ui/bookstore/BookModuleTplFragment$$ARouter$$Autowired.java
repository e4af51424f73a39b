/*
 * Fills three fields of BookModuleTplFragment from its arguments Bundle: the page id, the module
 * position and the book-store section flag. It requires getArguments() to be non-null. Because
 * Bundle.getInt and getBoolean return 0 and false for missing keys, an absent page id becomes 0
 * and not the field's initial -1.
 */
package com.brilano.book.ui.bookstore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BookModuleTplFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BookModuleTplFragment substitute = (BookModuleTplFragment)target;
        substitute.aggregatePageId = substitute.getArguments().getInt("extra_aggregate_page_id");
        substitute.bookStoreSection = substitute.getArguments().getBoolean("extra_book_store_section");
        substitute.modulePosition = substitute.getArguments().getInt("extra_page_module_position");
    }
}
