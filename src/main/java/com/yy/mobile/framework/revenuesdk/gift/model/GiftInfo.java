/*
 * Mutable gift record built through a fluent builder: callers chain with-methods on
 * Builder.create(), then build() copies every builder field into a new GiftInfo. Builder fields
 * that are never set keep Java defaults, so build() can replace this class's own "" initializers
 * with null. The builder has no with-method for businessType, giftName, description or
 * receiverUids; those are set through the builder's public fields before build().
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

public class GiftInfo {
    public int propsId = 0;

    public int count = 0;

    public int channel = 0;

    public int type = 0;

    public long timeStamp = 0L;

    /**
     * The "" default holds only for instances created directly; a built instance gets null when
     * withReceiverName was never called.
     */
    public String receiverName = "";

    public long receiverUid = 0L;

    public String expand = "";

    public long usedTime = 0L;

    public long propsCurrencyAmount = 0L;

    public String confirmUrl = "";

    public String senderName;

    public boolean isCombo = false;

    public long expireTime;

    public int businessType = 0;

    public String giftName = "";

    public String iconUrl = "";

    public String description = "";

    public ArrayList<Integer> receiverUids = null;

    /**
     * Each with-method stores its argument and returns the same builder, so the whole chain
     * mutates one instance; reusing a builder after build() carries its earlier values into the
     * next build.
     */
    public static final class Builder {

        public int propsId;

        public int count;

        public int channel;

        public int type;

        public long timeStamp;

        public String receiverName;

        public long receiverUid;

        public String expand;

        public long usedTime;

        public long propsCurrencyAmount;

        public String confirmUrl;

        public String senderName;

        public boolean isCombo;

        public long expireTime;

        public int businessType;

        public String giftName;

        public String iconUrl;

        public String description;

        /**
         * Starts null and build() passes it on unchanged, so a built GiftInfo has null
         * receiverUids unless this field is assigned first.
         */
        public ArrayList<Integer> receiverUids = null;

        /**
         * Private, so builders come only from create().
         */
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withPropsId(int propsId) {
            this.propsId = propsId;
            return this;
        }

        public Builder withCount(int count) {
            this.count = count;
            return this;
        }

        public Builder withChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder withType(int type) {
            this.type = type;
            return this;
        }

        public Builder withTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder withReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public Builder withReceiverUid(long receiverUid) {
            this.receiverUid = receiverUid;
            return this;
        }

        public Builder withExpand(String expand) {
            this.expand = expand;
            return this;
        }

        public Builder withExpireTime(long exireTime) {
            this.expireTime = exireTime;
            return this;
        }

        public Builder withSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder withUsedTime(long usedTime) {
            this.usedTime = usedTime;
            return this;
        }

        public Builder withPropsCurrencyAmount(long propsCurrencyAmount) {
            this.propsCurrencyAmount = propsCurrencyAmount;
            return this;
        }

        public Builder withConfirmUrl(String confirmUrl) {
            this.confirmUrl = confirmUrl;
            return this;
        }

        public Builder withIsCombo(boolean isCombo) {
            this.isCombo = isCombo;
            return this;
        }

        public Builder withIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }


        /**
         * Copies all nineteen builder fields one to one. Example:
         * Builder.create().withPropsId(5).withCount(2).build() yields propsId 5, count 2,
         * businessType 0, and null giftName, iconUrl and description.
         */
        public GiftInfo build() {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.propsId = this.propsId;
            giftInfo.timeStamp = this.timeStamp;
            giftInfo.usedTime = this.usedTime;
            giftInfo.type = this.type;
            giftInfo.propsCurrencyAmount = this.propsCurrencyAmount;
            giftInfo.expireTime = this.expireTime;
            giftInfo.channel = this.channel;
            giftInfo.confirmUrl = this.confirmUrl;
            giftInfo.receiverName = this.receiverName;
            giftInfo.senderName = this.senderName;
            giftInfo.isCombo = this.isCombo;
            giftInfo.expand = this.expand;
            giftInfo.receiverUid = this.receiverUid;
            giftInfo.count = this.count;
            giftInfo.businessType = this.businessType;
            giftInfo.giftName = this.giftName;
            giftInfo.iconUrl = this.iconUrl;
            giftInfo.description = this.description;
            // The list reference is assigned, not copied, so the built GiftInfo and the builder
            // share one list, and a change made through either is seen by both.
            giftInfo.receiverUids = receiverUids;

            return giftInfo;
        }
    }
}
