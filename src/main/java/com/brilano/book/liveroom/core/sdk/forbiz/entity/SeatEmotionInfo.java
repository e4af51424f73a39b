/*
 * Carries one seat effect: type holds TYPE_EMOTION or TYPE_FLOWER, emotionId names the item, and
 * uid travels with them; toString prints all three fields.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public class SeatEmotionInfo {

    public static final int TYPE_EMOTION = 1;
    public static final int TYPE_FLOWER = 2;

    // 类型：TYPE_EMOTION 表情，TYPE_FLOWER 鲜花
    public int type;
    public String emotionId;
    public long uid;

    @Override
    public String toString() {
        return "SeatEmotionInfo{" +
                "type=" + type +
                ", emotionId='" + emotionId + '\'' +
                ", uid=" + uid +
                '}';
    }
}
