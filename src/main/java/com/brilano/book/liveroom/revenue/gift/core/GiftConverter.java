/*
 * Builds the room's GiftBroadcastInfo from the revenue SDK's single-receiver broadcast
 * (GiftBroInfo) or multi-receiver broadcast (MultiGiftInfo). Every path goes through the private
 * of helper, which fills the sender, count, expand string and gift; the caller then sets the
 * receiver and combo info. A multi-receiver broadcast becomes either one info naming only its
 * first receiver, or one info per receiver through splitMultiGift. getExpandValue reads a single
 * key out of an expand JSON string.
 */
package com.brilano.book.liveroom.revenue.gift.core;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the revenue SDK's gift broadcasts into the {@link GiftBroadcastInfo} the room shows.
 */
public class GiftConverter {

    /**
     * Gives null when expand is null, when it is not valid JSON, or when the key is absent,
     * because JSONObject.opt gives null for a missing key. For example, expand {"a":1} and key "a"
     * give 1.
     */
    public static Object getExpandValue(String expand, String key) {
        try {
            return expand == null ? null : new JSONObject(expand).opt(key);
        } catch (Exception e) {
            // Any parse failure becomes null instead of an exception, so callers only need a null
            // check.
            return null;
        }
    }

    public static GiftBroadcastInfo toGiftBroadcastInfo(GiftBroInfo bro) {
        // bro must not be null, since its fields are read directly.
        GiftBroadcastInfo info = of(bro.senderUid, bro.senderNickname, bro.count, bro.giftInfo, bro.expand);
        info.toUid = bro.recverUid;
        info.toNick = bro.recverNickname;
        info.comboInfo = bro.comboInfo;
        return info;
    }

    public static GiftBroadcastInfo toGiftBroadcastInfo(MultiGiftInfo multi) {
        GiftBroadcastInfo info = of(multi.senderUid, multi.senderNickname, multi.count, multi.giftInfo, multi.expend);
        // An empty target list leaves toUid and toNick at their defaults. Otherwise only the first
        // receiver is named, even when the gift went to several.
        if (!multi.targetUsers.isEmpty()) {
            info.toUid = multi.targetUsers.get(0).uid;
            info.toNick = multi.targetUsers.get(0).nickName;
        }
        info.comboInfo = multi.giftComboInfo;
        return info;
    }

    /** One gift per receiver of a gift sent to several users. */
    public static List<GiftBroadcastInfo> splitMultiGift(MultiGiftInfo multi) {
        // An empty target list yields an empty result. Each receiver gets its own
        // GiftBroadcastInfo, but every one of them holds the same GiftInfo object.
        List<GiftBroadcastInfo> infos = new ArrayList<>();
        for (SendMultiGiftParam.RecverUserInfo target : multi.targetUsers) {
            GiftBroadcastInfo info = of(multi.senderUid, multi.senderNickname, multi.count, multi.giftInfo, multi.expend);
            info.toUid = target.uid;
            info.toNick = target.nickName;
            info.comboInfo = multi.giftComboInfo;
            infos.add(info);
        }
        return infos;
    }

    private static GiftBroadcastInfo of(long uid, String nick, int count,
                                        GiftInfo gift, String expand) {
        GiftBroadcastInfo info = new GiftBroadcastInfo();
        info.fromUid = uid;
        info.fromNick = nick;
        info.giftCount = count;
        info.expand = expand;
        // A null gift is replaced by an empty GiftInfo, so info.giftInfo is never null on anything
        // this class returns.
        info.giftInfo = gift != null ? gift : new GiftInfo();
        return info;
    }
}
