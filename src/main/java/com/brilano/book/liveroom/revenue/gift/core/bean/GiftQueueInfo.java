/*
 * Wraps one of three kinds of gift event in a single type so they can travel through one queue.
 * Each constructor fills exactly one public field and leaves the other two null, so a reader tells
 * the kind apart by which field is set.
 */
package com.brilano.book.liveroom.revenue.gift.core.bean;

import com.brilano.book.liveroom.core.usercenter.SameRoomSendFlowerInfo;
import com.brilano.book.ui.utils.DontProguardClass;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;

@DontProguardClass
public class GiftQueueInfo {

    public GiftBroadcastInfo giftBroInfo;

    public MultiGiftInfo multiGiftInfo;

    public SameRoomSendFlowerInfo sameRoomSendFlowerInfo;

    public GiftQueueInfo(GiftBroadcastInfo giftBroInfo) {
        this.giftBroInfo = giftBroInfo;
    }

    public GiftQueueInfo(MultiGiftInfo multiGiftInfo) {
        this.multiGiftInfo = multiGiftInfo;
    }

    public GiftQueueInfo(SameRoomSendFlowerInfo mSameRoomSendFlowerInfo) {
        this.sameRoomSendFlowerInfo = mSameRoomSendFlowerInfo;
    }
}
