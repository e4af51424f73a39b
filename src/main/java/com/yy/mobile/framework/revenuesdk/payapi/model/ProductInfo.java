/*
 * Describes one purchasable recharge product as plain public fields.
 */
package com.yy.mobile.framework.revenuesdk.payapi.model;

/**
 * A recharge product: what is paid (srcAmount in srcCurrencySymbol) and what is got (destAmount).
 */
public class ProductInfo {
    public int cid;
    public String productId;
    public String name;
    public int level;
    public double srcAmount;
    public String srcCurrencySymbol;
    public long destAmount;
    public double chargeRate;
    public int offersType;
    public String offersTips;
    public boolean offers_currency_same;
    public boolean hasAct;

    @Override
    public String toString() {
        // Prints only the identity and amount fields. level, chargeRate and the offers fields are
        // left out, and a null string shows as 'null' inside quotes.
        return "ProductInfo{cid=" + cid + ", productId='" + productId + "', name='" + name + "', srcAmount=" + srcAmount
                + ", srcCurrencySymbol='" + srcCurrencySymbol + "', destAmount=" + destAmount + "}";
    }
}
