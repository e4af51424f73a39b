/*
 * Lists the aggregate page kinds, each pairing an integer code with a Chinese display label; the
 * page model constructors pick a constant, getType returns the code and toString prints both.
 * Nothing here maps a code back to its constant.
 */
package com.brilano.book.core.aggregate.base;

/**
 * 聚合页的页面类型
 */
public enum PageType {
    UNKNOWN(0, "未知"),                         //未知
    DATA_SOURCE(1, "数据源聚合页"),              //数据源聚合页
    MODULARITY(2, "模块化聚合页"),               //模块化聚合页
    AGGREGATE_GROUP(3, "聚合页组"),              //聚合页组
    ;

    public static final String GATHER_PAGE_TYPE_VALUE = "GATHER_PAGE_TYPE_VALUE";

    public int type;
    public String name;

    PageType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PageType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
