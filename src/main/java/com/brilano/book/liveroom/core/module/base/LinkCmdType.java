/*
 * Names the link command kinds (web page, command page, aggregate page, book intro, plus unknown)
 * with int codes 0 to 4; getType returns the code, and the description is read only by toString.
 */
package com.brilano.book.liveroom.core.module.base;

public enum LinkCmdType {
    UNKNOWN             (0, "未知"),
    WEBURL              (1, "WEB页面"),
    COMMAND             (2, "命令页"),
    AGGREGATEPAGE       (3, "聚合页"),
    BOOK_INTRO          (4, "书籍介绍页");

    private int type;
    private String name;

    LinkCmdType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * 获取属性的type
     */
    public int getType() {
        return this.type;
    }


    @Override
    public String toString() {
        return "LinkCmdType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
