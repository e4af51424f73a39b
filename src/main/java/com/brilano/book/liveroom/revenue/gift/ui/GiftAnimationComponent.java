/*
 * Shows gift broadcasts in two stacked SendGiftView slots and keeps a GiftAnimationPresenter in
 * step with them. startAnimation fills the top slot first and uses the bottom slot only while the
 * top one is busy; a gift that arrives while both are showing is not shown by this method. The top
 * slot reports to the presenter through handleGift and the bottom through queueGift, and each
 * slot's prepareEnd passes null to its own method. When either slot's animation ends the presenter
 * gets scheduleNext(0), and closing the room calls onRoomClosed.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.revenue.gift.ui.widget.SendGiftView;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import tv.athena.klog.api.KLog;

public class GiftAnimationComponent extends LiveRoomComponent<GiftAnimationPresenter> implements View.OnClickListener, IGiftAnimationView {

    View rootView;
    private SendGiftView topGiftView, botGiftView;

    @Override
    protected GiftAnimationPresenter createPresenter() {
        return createAnimationPresenter();
    }

    /**
     * Called through createPresenter, so a subclass can override this to supply its own presenter.
     */
    protected GiftAnimationPresenter createAnimationPresenter() {
        return new GiftAnimationPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_gift_animation, container, false);
        topGiftView = (SendGiftView) rootView.findViewById(R.id.sendGiftView1);
        botGiftView = (SendGiftView) rootView.findViewById(R.id.sendGiftView2);
        // Listeners are attached here, before any gift can be shown, so the first end event
        // already reaches the presenter.
        initGiftViewListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady is sent only after onCreateView has inflated and wired both slots.
        if (null != presenter) {
            presenter.onViewReady();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void startAnimation(GiftBroadcastInfo giftBroInfo) {
        // Example: with the top slot idle the gift plays there; with top showing and bottom idle
        // it plays at the bottom; with both showing neither branch runs.
        if(!topGiftView.isShowing()){
            topGiftView.show(giftBroInfo);
            presenter.handleGift(giftBroInfo);
            if(null!=presenter){
                // scheduleNext(0) is sent right after the top slot starts, as well as from each
                // slot's animation end.
                presenter.scheduleNext(0);
            }
        }else if(topGiftView.isShowing() && !botGiftView.isShowing()){
            botGiftView.show(giftBroInfo);
            presenter.queueGift(giftBroInfo);
        }
    }

    @Override
    public void onCloseRoom(long sid, @org.jetbrains.annotations.Nullable Throwable cause) {
        super.onCloseRoom(sid, cause);
        // super.onCloseRoom runs first, then the presenter is told that the room has closed.
        presenter.onRoomClosed();
    }

    private void initGiftViewListeners() {
        // Both listeners handle the animation end the same way and differ only in which presenter
        // method prepareEnd calls with null.
        topGiftView.setAnimatorListener(new SendGiftView.MyAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.debug("GiftAnimationComponent","top onAnimationEnd-->");
                if(null != presenter){
                    presenter.scheduleNext(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void prepareEnd() {
                presenter.handleGift(null);
            }
        });

        botGiftView.setAnimatorListener(new SendGiftView.MyAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                KLog.debug("GiftAnimationComponent","bot onAnimationEnd-->");
                if(null != presenter){
                    presenter.scheduleNext(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void prepareEnd() {
                presenter.queueGift(null);
            }
        });

    }

    @Override
    public SendGiftView getTopGiftView() {
        return topGiftView;
    }

    @Override
    public SendGiftView getBotGiftView() {
        return botGiftView;
    }
}
