/*
 * Data holder for a sent gift: public mutable fields default to zero or null, and the
 * receiver-list holder can be created only inside this class.
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

public class GiftSendInfo {
    public int count = 0;

    public int type = 0;

    public long uid = 0L;

    public long giftId = 0L;

    public long timeStamp = 0L;

    public ArrayList<Integer> receiverUids = null;

    public static final class ReceiverList {
        public ArrayList<Integer> receiverUids = null;

        private ReceiverList() {
        }
    }
}
