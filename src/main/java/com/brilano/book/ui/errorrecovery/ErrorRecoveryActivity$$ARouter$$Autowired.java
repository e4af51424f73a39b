/*
 * Fills ErrorRecoveryActivity's two autowired String fields from the extras of its launch intent,
 * using the same keys as their @Autowired names. A missing extra leaves its field null.
 */
package com.brilano.book.ui.errorrecovery;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ErrorRecoveryActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast requires target to be an ErrorRecoveryActivity.
        ErrorRecoveryActivity substitute = (ErrorRecoveryActivity)target;
        substitute.bookId = substitute.getIntent().getStringExtra("bookId");
        substitute.otherError = substitute.getIntent().getStringExtra("key_other_error");
    }
}
