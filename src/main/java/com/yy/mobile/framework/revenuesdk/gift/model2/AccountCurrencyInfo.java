/*
 * Plain data for one currency balance of an account: the currency type, amount, frozen amounts and
 * an expiring amount with its date, all printed by toString for logs.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

public class AccountCurrencyInfo {
    /**
     * 资源类型 1.鲜花 2.金币
     */
    public int currencyType;
    /**
     * 金额
     */
    public long amount;

    /**
     * 冻结金额
     */
    public long freezed;

    public long accountFrozen;

    public long expireAmount;

    public String expireDate;

    @Override
    public String toString() {
        // Fields are joined with string concatenation, so a null expireDate prints as the text
        // null and no exception is thrown.
        return "AccountCurrencyInfo{" +
                "currencyType=" + currencyType +
                ", amount=" + amount +
                ", freezed=" + freezed +
                ", accountFrozen =" + accountFrozen +
                ",expireAmount = " + expireAmount +
                ",expireDate = " + expireDate +
                '}';
    }
}
