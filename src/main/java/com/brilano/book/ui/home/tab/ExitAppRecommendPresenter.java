/*
 * Opens the page for a recommendation shown in ExitAppRecommendPopup, choosing the ARouter route
 * by link type.
 */
package com.brilano.book.ui.home.tab;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.home.ExitAppRecoResp;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.home.ExitAppRecommendPopup;

public class ExitAppRecommendPresenter extends LifecyclePresenter<ExitAppRecommendPopup> {
    /**
     * extra is passed as the book id under a key that depends on the route: extra_book_id for the
     * intro page, bookId for the reader. Any other type does nothing.
     */
    public void openPage(int type, String extra) {
        if (type == ExitAppRecoResp.LINK_TYPE_BOOK_INTRO) {
            ARouter.getInstance()
                    .build("/Home/BookIntro")
                    .withString("extra_book_id", extra)
                    .navigation();
        } else if (type == ExitAppRecoResp.LINK_TYPE_BOOK_READER) {
            ARouter.getInstance()
                    .build("/Home/ReaderEngine")
                    .withString("bookId", extra)
                    .navigation();
        }
    }
}
