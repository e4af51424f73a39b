/*
 * Data holder for a gift prop event: public mutable fields for count, type, timestamp, names and
 * combo settings default to zero, false or null, and the nested receiver-list holder can be
 * constructed only inside this class.
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

public class GiftPropInfo {
    // 个数
    public int count = 0;

    public int type = 0;

    public long timeStamp = 0L;

    public String nickName = null;

    public String userName = null;

    public String receiverName = null;

    public boolean isCombo = false;

    public int comboCount = 0;

    public int comboInterval = 0;

    public ArrayList<Integer> receiverUids = null;

    public static final class ReceiverList {
        public ArrayList<Integer> receiverUids = null;

        private ReceiverList() {
        }
    }
}
