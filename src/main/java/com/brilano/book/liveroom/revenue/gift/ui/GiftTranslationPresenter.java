/*
 * Plays gifts and flowers one at a time. enqueue starts playback only when nothing is playing, and
 * the view calls playNext when an item finishes. play takes the next item and shows whichever
 * payload it carries; a flower is first turned into a GiftBroadcastInfo. An empty queue or a
 * missing view clears playing, so the next enqueue starts playback again.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Handler;
import android.os.Looper;

import com.brilano.book.liveroom.core.usercenter.SameRoomSendFlowerInfo;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftQueueInfo;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.view.MvpView;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.LinkedList;

/**
 * The room's gifts and flowers fly one after another in GiftTranslationComponent: a queued one
 * plays when the one before it is done (playNext).
 */
public class GiftTranslationPresenter extends BasePresenter<MvpView> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftQueueInfo> queue = new LinkedList<>();
    /**
     * True from the enqueue that starts playback until a play finds the queue empty or no view.
     */
    private boolean playing;

    public void enqueue(GiftQueueInfo info) {
        queue.add(info);
        if (!playing) {
            playing = true;
            playNext(0);
        }
    }

    /** The next queued gift plays after delay ms. */
    public void playNext(long delay) {
        // Drops any play still waiting, so calling this again leaves only one play scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::play, delay);
    }

    private void play() {
        GiftQueueInfo next = queue.poll();
        GiftTranslationComponent view = (GiftTranslationComponent) getView();
        // The item is taken before the view check, so an item polled while no view is attached is
        // not shown.
        playing = next != null && view != null;
        if (!playing) {
            return;
        }
        // giftBroInfo takes precedence over multiGiftInfo. An item carrying neither is treated as
        // a flower, so sameRoomSendFlowerInfo must then be set.
        if (next.giftBroInfo != null) {
            view.showGift(next.giftBroInfo, true);
        } else if (next.multiGiftInfo != null) {
            view.showMultiGift(next.multiGiftInfo);
        } else {
            view.showGift(flower(next.sameRoomSendFlowerInfo), false);
        }
    }

    /**
     * A flower counts as one gift. Its image is the flower's resource id, set on an otherwise
     * empty GiftInfo.
     */
    private static GiftBroadcastInfo flower(SameRoomSendFlowerInfo flower) {
        GiftBroadcastInfo info = new GiftBroadcastInfo();
        info.fromUid = flower.getSenderUid();
        info.fromNick = flower.getSenderNickName();
        info.toUid = flower.getReceiverUid();
        info.toNick = flower.getReceiverNickName();
        info.giftCount = 1;
        info.giftInfo = new GiftInfo();
        info.giftInfo.iconResId = flower.getResId();
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
