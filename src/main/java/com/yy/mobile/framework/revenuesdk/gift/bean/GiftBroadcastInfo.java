package com.yy.mobile.framework.revenuesdk.gift.bean;

import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboInfo;

/**
 * One gift sent in the room, from one user to another, as the room's screens show it.
 */
public class GiftBroadcastInfo {
    public long fromUid;
    public String fromNick;
    public long toUid;
    public String toNick;
    public int giftCount;
    public GiftInfo giftInfo;
    public String expand;
    public GiftComboInfo comboInfo;
}
