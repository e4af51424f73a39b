package com.brilano.book.liveroom.revenue.gift.ui.combo;

import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;

import tv.athena.klog.api.KLog;

/**
 * Shows or hides the combo button as the gift core asks: shown after a gift is sent, hidden when
 * its countdown runs out.
 */
public class ComboPresenter extends BasePresenter<IContinueView> {

    public void init() {
        GiftCoreApi.Provider.getInstance().getComboViewBehaviorSubject()
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribe(this::showContinueBtn, e -> KLog.error("ComboPresenter", "combo view error: %s", e.getMessage()));
    }

    private void showContinueBtn(boolean show) {
        if (getView() != null) {
            getView().showContinueBtn(show);
        }
    }
}
