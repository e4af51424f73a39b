/*
 * Groups the account currency list, the props amount list and a list of gift bag periods into one
 * holder. The constructor keeps the given list references without copying them, and a getter is
 * provided for the currency list only.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.model2.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.AccountPeriod;
import com.yy.mobile.framework.revenuesdk.gift.model2.PropsAmountInfo;

import java.util.List;

public class GiftListsHolder {

    private List<AccountCurrencyInfo> accountCurrencies;
    private List<PropsAmountInfo> propsAmounts;
    private List<AccountPeriod> giftBags;

    public GiftListsHolder(List<AccountCurrencyInfo> accountCurrencies, List<PropsAmountInfo> propsAmounts, List<AccountPeriod> giftBags) {
        this.accountCurrencies = accountCurrencies;
        this.accountCurrencies = accountCurrencies;
        this.propsAmounts = propsAmounts;
        this.giftBags = giftBags;
    }

    public List<AccountCurrencyInfo> getAccountCurrencies() {
        // Returns the stored reference, so changes made through it are seen by every other holder
        // of the same list.
        return accountCurrencies;
    }
}
