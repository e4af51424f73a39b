/*
 * Book layout templates, codes 0 to 4, each with a Chinese name. getType exposes the code, and the
 * name can be read only through toString.
 */
package com.brilano.book.core.module.base;

public enum  BookTplType {
    UNKNOWN(0, "未知"),
    RECOMMAND(1, "推荐模板"), // 推荐模板
    ONE_ROW(2, "单行模板"),   //  单行模板
    TWO_ROW(3, "双行模板"),   // 双行模板
    THREE_ROW(4, "三行模板"); // 三行模板

    private int type;
    private String name;

    BookTplType(int type, String name) {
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
        return "BookTplType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
