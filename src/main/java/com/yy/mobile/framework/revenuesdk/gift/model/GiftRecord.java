/*
 * Gift record built through a fluent Builder, whose build() copies kind, amount, giftId, uid,
 * timeStamp and receiverUids into a fresh GiftRecord.
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

public class GiftRecord {
    public int kind = 0;
    /**
     * 礼物数
     */
    public int amount = 0;
    public long timeStamp = 0;
    public long uid = 0L;
    /**
     * 礼物id
     */
    public long giftId = 0L;

    public ArrayList<Integer> receiverUids = null;

    /**
     * Fluent builder: each with-method returns the same instance so calls can chain. uid
     * and receiverUids have no with-method and are set through their public fields.
     */
    public static final class Builder {

        public int kind;
        public int amount;
        /**
         * Like uid, timeStamp has no with-method, so it stays 0 in the built record unless this
         * field is set directly.
         */
        public long timeStamp;
        public long uid;
        public long giftId;
        public ArrayList<Integer> receiverUids = null;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withKind(int kind) {
            this.kind = kind;
            return this;
        }

        public Builder withAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder withGiftId(long giftId) {
            this.giftId = giftId;
            return this;
        }

        public GiftRecord build() {
            GiftRecord giftRecord = new GiftRecord();

            giftRecord.kind = this.kind;
            giftRecord.amount = this.amount;
            giftRecord.giftId = this.giftId;
            giftRecord.uid = this.uid;
            giftRecord.timeStamp = this.timeStamp;
            // The builder's list reference is assigned rather than copied, so the record and the
            // builder share one list, and it stays null if it was never set.
            giftRecord.receiverUids = receiverUids;

            return giftRecord;
        }
    }
}
