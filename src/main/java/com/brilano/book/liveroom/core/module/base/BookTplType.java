/*
 * Names the book template layouts, each with an int code from 0 to 4 and a description; getType
 * exposes the code, while the description is read only by toString.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 书籍模板类型
 */
public enum BookTplType {
    UNKNOWN             (0, "未知"),
    RECOMMAND           (1, "推荐模板"),
    ONE_ROW             (2, "单行模板"),
    TWO_ROW             (3, "双行模板"),
    THREE_ROW           (4, "三行模板");

    private int type;
    private String name;

    BookTplType(int tp, String name) {
        this.type = tp;
        this.name = name;
    }

    /**
     * 获取当前模板的类型
     */
    public int getType() {return this.type;}

    @Override
    public String toString() {
        return "BookTplType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
