package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilano.book.mvp.presenter.BasePresenter;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.LinkedList;

/**
 * Queues the room's gifts whose effect list holds a large effect and plays their effect one at a
 * time in the big animation view; other gifts are not shown here.
 */
public class GiftBigAnimationPresenter extends BasePresenter<IGiftBigAnimationView> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> queue = new LinkedList<>();
    private boolean playing;

    public void handleGift(GiftBroadcastInfo info) {
        String url = largeEffectUrl(info);
        if (url != null) {
            queue.add(url);
            playNext();
        }
    }

    /** The current playback ended: the next queued effect plays after delay ms. */
    public void scheduleNext(long delay) {
        playing = false;
        handler.postDelayed(this::playNext, delay);
    }

    private void playNext() {
        if (playing || queue.isEmpty() || getView() == null) {
            return;
        }
        playing = true;
        getView().playSvga(queue.poll());
    }

    private static String largeEffectUrl(GiftBroadcastInfo info) {
        if (info == null || info.giftInfo == null) {
            return null;
        }
        for (GiftInfo.GiftTypeInfo effect : info.giftInfo.effectList) {
            if (effect.large && !TextUtils.isEmpty(effect.effectUrls)) {
                return effect.effectUrls;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
