/*
 * Plain data for opening a gift bag: the bag id and name, the items obtained as GiftBagAcquire
 * entries, the acquired count and an extension string, with a toString for logs.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import java.util.List;

public class GiftBagAcquireMessage {
    //礼包ID
    public long giftBagId;
    //礼包名称
    public String giftBagName;
    //用户获取的包内道具
    public List<GiftBagAcquire> acquires;
    //获取礼物的个数
    public long acquireCount;
    //开启礼包扩展字段
    public String expand;

    @Override
    public String toString() {
        // acquires is printed through List.toString, and GiftBagAcquire does not override
        // toString, so each entry shows as its class name and hash rather than its fields.
        return "GiftBagAcquireMessage{" +
                "giftBagId=" + giftBagId +
                ", giftBagName='" + giftBagName + '\'' +
                ", acquires=" + acquires +
                ", acquireCount=" + acquireCount +
                ", expand='" + expand + '\'' +
                '}';
    }

    public static class GiftBagAcquire {
        //礼品id
        public int propsId;
        //礼品名称
        public String propsName;
        //获取礼物的个数
        public int count;
    }
}
