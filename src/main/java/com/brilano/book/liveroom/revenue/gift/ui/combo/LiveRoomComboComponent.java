/*
 * Hosts the combo-send button inside a Component: it inflates the layout, creates a ComboPresenter
 * and initialises it once the view exists. A tap on the button, if at least 300 ms after the last
 * accepted tap, restarts the button's countdown, pushes true into the gift core's combo-gift
 * subject and reports a stats event. showContinueBtn keeps the button visible while it is still in
 * its sending window, even when asked to hide it.
 */
package com.brilano.book.liveroom.revenue.gift.ui.combo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.liveroom.revenue.gift.ui.widget.ContinueSendView;
import com.brilano.book.liveroom.template.base.Component;
import com.brilano.book.mvp.presenter.MvpPresenter;

/**
 * 礼物连击的ui的类   mvp
 */
public class LiveRoomComboComponent extends Component implements View.OnClickListener, IContinueView {

    ContinueSendView continueSendView;
    View view;
    /**
     * Time in ms of the last accepted tap; it starts at 0, so the first tap always passes the 300
     * ms check.
     */
    private long lastClickTime;

    @Override
    protected MvpPresenter createPresenter() {
        return createComboPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.channel_fragmen_anim_continue, container, false);
        continueSendView = (ContinueSendView) view.findViewById(R.id.continu_send_view);
        continueSendView.setOnClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast relies on createPresenter delegating to createComboPresenter, so an override of
        // either must still produce a ComboPresenter.
        if (null != presenter) {
            ((ComboPresenter) presenter).init();
        }
    }


    /**
     * Overridable so a subclass can supply its own ComboPresenter subtype.
     */
    protected ComboPresenter createComboPresenter() {
        return new ComboPresenter();
    }


    @Override
    public void onClick(View v) {
        if (v == continueSendView) {
            long currentTime = System.currentTimeMillis();
            // 防止连续快速点击
            if (currentTime - lastClickTime < 300) {
                return;
            }
            lastClickTime = currentTime;
            continueSendView.startCountDown();
            GiftCoreApi.Provider.getInstance().getComboGiftBehaviorSubject().onNext(true);
            HiidoReporter2.INSTANCE.reportEvent("11601", "0021");
        }

    }

    @Override
    public void showContinueBtn(boolean show) {
        // isSending stays true from startCountDown until the countdown nears its end, so a hide
        // request during an active combo still shows the button and restarts its countdown.
        if (show || continueSendView.isSending) {
            continueSendView.setVisibility(View.VISIBLE);
            continueSendView.startCountDown();
        } else {
            continueSendView.setVisibility(View.GONE);
        }
    }
}
