/*
 * Link command kinds, codes 0 to 5 from unknown through reader, each with a Chinese name. getType
 * returns the int code, and the name shows only in toString.
 */
package com.brilano.book.core.module.base;

public enum LinkCmdType {
    UNKNOWN(0, "未知"),

    WEBURL(1, "WEB页面"),
    COMMAND(2, "命令"),
    AGGREGATEPAGE(3, "聚合页"),
    BOOKID(4, "书籍ID"),
    READ(5, "阅读器");

    private int type;
    private String name;

    LinkCmdType(int type, String name) {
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
        return "LinkCmdType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
