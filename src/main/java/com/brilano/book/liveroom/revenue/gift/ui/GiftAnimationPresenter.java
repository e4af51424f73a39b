package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Handler;
import android.os.Looper;

import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import java.util.LinkedList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.athena.klog.api.KLog;

/**
 * The room's gift banners: each gift the room hears of (GiftCoreApi's gift subject) waits its turn
 * and shows in the top banner, or in the bottom one while the top is busy.
 */
public class GiftAnimationPresenter extends BasePresenter<IGiftAnimationView> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftBroadcastInfo> queue = new LinkedList<>();

    public void onViewReady() {
        GiftCoreApi.Provider.getInstance().getGiftBroBehaviorSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribe(info -> {
                    queue.add(info);
                    scheduleNext(0);
                }, e -> KLog.error("GiftAnimationPresenter", "gift broadcasts", e));
    }

    /** The gift the top banner shows (null: it is ending); whether a banner is free is its own. */
    public void handleGift(GiftBroadcastInfo info) {
        KLog.debug("GiftAnimationPresenter", "top banner: " + info);
    }

    /** The gift the bottom banner shows (null: it is ending). */
    public void queueGift(GiftBroadcastInfo info) {
        KLog.debug("GiftAnimationPresenter", "bottom banner: " + info);
    }

    /** A banner is free, or may be: the next waiting gift shows after delay ms. */
    public void scheduleNext(long delay) {
        handler.postDelayed(this::showNext, delay);
    }

    private void showNext() {
        IGiftAnimationView view = getView();
        if (view == null || queue.isEmpty()
                || (view.getTopGiftView().isShowing() && view.getBotGiftView().isShowing())) {
            return;
        }
        view.startAnimation(queue.poll());
    }

    public void onRoomClosed() {
        queue.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
