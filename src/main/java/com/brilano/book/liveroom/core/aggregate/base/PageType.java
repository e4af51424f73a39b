/*
 * Enumerates the kinds of aggregate page, each pairing a numeric type code with a display name.
 * Page models set one of these constants in their constructor, and getType exposes the code.
 */
package com.brilano.book.liveroom.core.aggregate.base;

/**
 * @Description: 页面类型：数据源聚合页、模块化聚合页和聚合页组
 */
public enum PageType {
    /**未知*/
    UNKNOWN(0, "未知"),
    /**数据源聚合页*/
    DATA_SOURCE(1, "数据源聚合页"),
    /**模块化聚合页*/
    MODULARITY(2, "模块化聚合页"),
    /**聚合组*/
    AGGREGATE_GROUP(3, "聚合页组"),
    /**
     * Code 4 is not listed in the numeric page-type comment of BasePageInfo, which covers only 1
     * to 3.
     */
    AudioRoomType(4, "语音房数据源页");
    /**
     * Public and non-final, so the code can be read directly as well as through getType.
     */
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
