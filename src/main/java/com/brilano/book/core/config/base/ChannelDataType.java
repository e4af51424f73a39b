/*
 * Six jump actions, each pairing an int code from 0 to 5 with a Chinese label. The code is stored
 * in a field, so it does not depend on declaration order.
 */
package com.brilano.book.core.config.base;

public enum ChannelDataType
{
    UNKNOW(0, "未知"),                      //未知
    ADD_TO_BOOK_RACK(1, "添加到书架"),       // 添加到书架
    ADD_TO_BOOK_RACK_AND_JUMP(2, "添加并跳转到书架"),// 添加并跳转到书架
    SHOW_DIALOG(3, "显示书本信息对话框"),     //显示书本信息对话框
    TO_INTRODUCE_PAGE(4, "跳转到小说介绍页"), //跳转到小说介绍页
    TO_READ_PAGE(5, "跳转到阅读器");          //跳转到阅读器

    public int type;
    public String value;

    public int getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    ChannelDataType(int type, String value)
    {
        this.type = type;
        this.value = value;
    }
}
