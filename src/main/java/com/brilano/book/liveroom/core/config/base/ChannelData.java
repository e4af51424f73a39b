/*
 * Carries parsed channel data: a type code with its value, a chapter id for jumping straight to a
 * chapter, and book ids chosen by the user's sex; all fields start as 0 or null until filled.
 */
package com.brilano.book.liveroom.core.config.base;

import android.support.annotation.Keep;

@Keep
public class ChannelData {
    public int type;                            // channelData 解析出来的类型
    public String value;                        // channelData 解析出来的值
    public String chapterId;                    // 需要跳转到具体章节时使用的章节id
    public String sexBookId;                    // 用来区分男女的书籍id
    public String maleBookId;                   // 男性书籍id
    public String femaleBookId;                 // 女性书籍id

    @Override
    public String toString() {
        return "ChannelData{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", sexBookId='" + sexBookId + '\'' +
                ", maleBookId='" + maleBookId + '\'' +
                ", femaleBookId='" + femaleBookId + '\'' +
                '}';
    }
}
