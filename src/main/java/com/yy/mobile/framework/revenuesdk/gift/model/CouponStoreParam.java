/*
 * Names the app, channel and user whose coupons CouponStoreRequest queries; seq is sent along and
 * read back from the answer.
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

/**
 * Whose coupon store to query.
 */
public class CouponStoreParam {
    public int appId;
    public int usedChannel;
    public long uid;
    public String seq = "";

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
