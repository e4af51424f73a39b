package com.brilano.book.liveroom.revenue.gift.core.bean;

import com.brilano.book.liveroom.core.usercenter.SameRoomSendFlowerInfo;
import com.brilano.book.ui.utils.DontProguardClass;
import com.yy.mobile.framework.revenuesdk.gift.a.e;
import com.yy.mobile.framework.revenuesdk.gift.a.i;

/**
 * Holds exactly one of three payloads. Each constructor sets one field and leaves the other two
 * null, so readers must null-check all three.
 */
@DontProguardClass
public class GiftQueueInfo {

    public e giftBroInfo;

    public i multiGiftInfo;

    public SameRoomSendFlowerInfo sameRoomSendFlowerInfo;

    public GiftQueueInfo(e giftBroInfo) {
        this.giftBroInfo = giftBroInfo;
    }

    public GiftQueueInfo(i multiGiftInfo) {
        this.multiGiftInfo = multiGiftInfo;
    }

    public GiftQueueInfo(SameRoomSendFlowerInfo mSameRoomSendFlowerInfo) {
        this.sameRoomSendFlowerInfo = mSameRoomSendFlowerInfo;
    }
}
