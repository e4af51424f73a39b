/*
 * Names each screen slot where the app can show an ad, with a numeric value and a cache id. None
 * (value 0, cache id "-1") marks an invalid position.
 */
package com.brilano.book.core.adunion.model;

public enum AppAdPosition {

    None(0, "无效广告位置", "-1"),

    /**
     * Every valid position's cache id is its value times 10000 written as a string, e.g. value 10
     * gives "100000" and value 14 gives "140000".
     */
    Chapter_End(1, "章尾广告", "10000"), //章尾广告

    Chapter_Page(2, "章内翻页广告", "20000"), //章内翻页广告

    App_Splash(3, "启动开屏广告", "30000"), //启动开屏广告

    Rack_Header(4, "书架广告-书架页顶部", "40000"), //书架广告-书架页顶部

    Search_Result_InterLine(5, "搜索结果页广告-插行广告", "50000"), //搜索结果页广告-插行广告

    Level3_Category_InterLine(6, "三级分类页广告-插行广告", "60000"), //三级分类页广告-插行广告

    Personal_Text(7, "个人中心文字广告-第二行插入", "70000"), //个人中心文字广告-第二行插入

    Book_Intro(8, "介绍页广告-目录下方", "80000"), //介绍页广告-目录下方

    Book_Intro_Catalog(9, "介绍页广告-目录列表顶端", "90000"), // 介绍页广告-目录列表顶端

    Chapter_End_RewardVideo(10, "章尾广告激励视频", "100000"), //章尾广告激励视频

    Reader_Popup(11, "阅读器-浮层广告", "110000"), //阅读器-浮层广告

    BookStore_Popup(12, "书城右下角-浮层广告", "120000"), //书城右下角-浮层广告

    BookRackBottom_Popup(13, "书架右下角-浮层广告", "130000"), //书架右下角-浮层广告

    BookRackTop_Popup(14, "书架头部-浮层广告", "140000"); //书架头部-浮层广告

    int value;
    String name;
    String cacheId;

    AppAdPosition(int value, String name, String cacheId) {
        this.value = value;
        this.name = name;
        this.cacheId = cacheId;
    }

    public int getValue() {
        return value;
    }

    public String getCacheId() {
        return cacheId;
    }
}
