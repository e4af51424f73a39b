package com.brilano.book.liveroom.ui.personal.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.router.RouteKeys;
import com.brilano.book.service.ServiceLocator;
import com.brilano.book.liveroom.core.api.LiveRoomApi;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;

/**
 * Opened through this route path, not by direct class reference.
 */
@Route(path = "/VoicePersonal/Wallet")
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView balanceTv;

    private TextView profitTv;

    private TextView rechargeTv;

    private TextView profitDetailTv;

    @Override
    protected MvpPresenter createPresenter() {
        // Goes through newPresenter() so a subclass can swap the presenter; whatever it returns
        // must be a WalletPresenter, since onResume casts to it.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so the figures refresh after returning from the recharge or
        // profit-detail screens.
        if (presenter != null) {
            ((WalletPresenter) presenter).loadBalance();
        }
    }

    private void initViews() {
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        profitTv = (TextView) findViewById(R.id.profit_tv);
        rechargeTv = (TextView) findViewById(R.id.recharge_tv);
        profitDetailTv = (TextView) findViewById(R.id.profit_detail_tv);

        rechargeTv.setOnClickListener(this);
        profitDetailTv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_my_wallet;
    }

    protected WalletPresenter newPresenter() {
        return new WalletPresenter();
    }


    /**
     * Numbers are shown raw with no unit or grouping, e.g. 1500 shows as "1500".
     */
    public void updateBalance(long balance, long profit) {
        balanceTv.setText(String.valueOf(balance));

        profitTv.setText(String.valueOf(profit));
    }


    @Override
    public void onClick(View v) {
        // Compared by identity against the views stored in initViews().
        if (v == rechargeTv) {
            ServiceLocator.getInstance().getService(LiveRoomApi.class).navigate(RouteKeys.RECHARGE);
        } else if (v == profitDetailTv) {
            ServiceLocator.getInstance().getService(LiveRoomApi.class).navigate(RouteKeys.PROFIT_DETAIL, 1);
        }

    }
}
