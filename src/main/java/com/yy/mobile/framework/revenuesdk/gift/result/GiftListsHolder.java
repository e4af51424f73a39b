package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.model2.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftBagInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PropsAmountInfo;

import java.util.List;

/**
 * Groups the account balances, held props and gift bags fetched together, keeping each list as
 * passed.
 */
public class GiftListsHolder {

    private List<AccountCurrencyInfo> accountCurrencies;
    private List<PropsAmountInfo> propsAmounts;
    private List<GiftBagInfo> giftBags;

    /**
     * Null lists are stored as null; nothing here copies or checks them.
     */
    public GiftListsHolder(List<AccountCurrencyInfo> accountCurrencies, List<PropsAmountInfo> propsAmounts, List<GiftBagInfo> giftBags) {
        this.accountCurrencies = accountCurrencies;
        this.accountCurrencies = accountCurrencies;
        this.propsAmounts = propsAmounts;
        this.giftBags = giftBags;
    }
}
