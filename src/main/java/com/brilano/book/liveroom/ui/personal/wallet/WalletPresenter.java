/*
 * Fetches the account currencies through the revenue UI service and splits them into two totals
 * for the wallet screen. The callback sums every account into one of the two totals, then hands
 * both to the view if it is still attached.
 */
package com.brilano.book.liveroom.ui.personal.wallet;

import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.model2.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * The wallet's figures from the revenue service's accounts: the balance is the gift currency (46,
 * as the revenue is initialised with), the profit the other accounts.
 */
public class WalletPresenter extends BasePresenter<MyWalletActivity> {
    private static final int GIFT_CURRENCY = 46;

    public void loadBalance() {
        IRevenueUIService service = Axis.INSTANCE.getService(IRevenueUIService.class);
        // Without the service, nothing is requested and the view is not updated.
        if (service == null) {
            return;
        }
        service.getToInfo(new IGiftRequestCallback<GiftListsHolder>() {
            @Override
            public void onSuccess(GiftListsHolder result) {
                long balance = 0;
                long profit = 0;
                // Example: accounts of type 46 with 100, type 3 with 20 and type 7 with 5 give a
                // balance of 100 and a profit of 25. A null list gives 0 and 0.
                if (result.getAccountCurrencies() != null) {
                    for (AccountCurrencyInfo account : result.getAccountCurrencies()) {
                        if (account.currencyType == GIFT_CURRENCY) {
                            balance += account.amount;
                        } else {
                            profit += account.amount;
                        }
                    }
                }
                if (getView() != null) {
                    getView().updateBalance(balance, profit);
                }
            }

            @Override
            public void onFail(int code, String reason) {
                // A failure is only logged, and the view keeps its figures.
                KLog.info("WalletPresenter", "loadBalance failed: " + code + " " + reason);
            }
        });
    }
}
