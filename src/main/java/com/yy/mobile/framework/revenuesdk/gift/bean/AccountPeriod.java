package com.yy.mobile.framework.revenuesdk.gift.bean;

/**
 * An amount of a currency that is valid from startTime to endTime.
 */
public class AccountPeriod {
    public final int currencyType;
    public final int amount;
    public final long startTime;
    public final long endTime;

    public AccountPeriod(int currencyType, int amount, long startTime, long endTime) {
        this.currencyType = currencyType;
        this.amount = amount;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
