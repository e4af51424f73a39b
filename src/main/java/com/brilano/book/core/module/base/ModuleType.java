/*
 * Module kinds, codes 0 through 5 from unknown to book template, each with a Chinese name. getType
 * gives the code, and the name appears only in toString output.
 */
package com.brilano.book.core.module.base;

public enum  ModuleType {
    UNKNOWN(0, "未知"),
    COMMON_BANNER(1, "通用Banner模块"), // Banner模块
    TITLE_BANNER(2, "标题Banner模块"),   //  栏目Banner模块
    LINK_CMD(3, "链接命令模块"),   // 链接命令模块
    ICON_SET(4, "小图标集合模块"), // 小图标集合模块
    BOOK_TEMPLATE(5, "书籍模板模块");

    private int type;
    private String name;

    ModuleType(int type, String name) {
        this.type = type;
        this.name = name;
    }


    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "ModuleType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
