/*
 * Plain data for gift bags added to a user: uid, bag id and name, added count and an extension
 * string, all five printed by toString for logs.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

public class GiftBagAddMessage {

    public long uid;
    //礼包Id
    public long giftBagId;
    //礼包名称
    public String giftBagName;
    //添加个数
    public long addCount;
    //扩展字段
    public String expand;

    @Override
    public String toString() {
        return "GiftBagAddMessage{" +
                "uid=" + uid +
                ", giftBagId=" + giftBagId +
                ", giftBagName='" + giftBagName + '\'' +
                ", addCount=" + addCount +
                ", expand='" + expand + '\'' +
                '}';
    }
}
