/*
 * Holds a jump instruction: an int type, its value and an optional chapter ID, with toString for
 * logging.
 */
package com.brilano.book.core.config.base;

import android.support.annotation.Keep;

@Keep
public class ChannelData
{
    public int type;            // 跳转类型
    public String value;        // 跳转对应的值
    public String chapterId;    // 跳转的章节ID

    /**
     * The no-arg constructor leaves type at 0 and both strings null until a caller sets them.
     */
    public ChannelData()
    {
    }

    @Override
    public String toString()
    {
        return "ChannelData{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", chapterId='" + chapterId + '\'' +
                '}';
    }

}
