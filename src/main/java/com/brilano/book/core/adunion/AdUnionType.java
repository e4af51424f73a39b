/*
 * Lists the ad sources the app can use, each pairing a numeric type code with an app id string and
 * a display name; the SDK managers read appId from their constant when they initialise.
 */
package com.brilano.book.core.adunion;

/**
 * 联盟type类型
 */
public enum AdUnionType {
    NONE(0, "", "无效广告"),
    GDT_UNION(1, "GDT_APP_ID", "广点通广告联盟"),
    TTNET_UNION(2, "TTNET_APP_ID", "头条穿山甲广告联盟"),
    READER_UNION(3, "123456789", "自荐广告联盟"),
    RECOMMEND_BOOK(4, "1234567890", "无广告时推荐书籍"),
    BD_UNION(5, "BD_APP_ID", "百度广告联盟"),
    SIG_MOB(6, "SIG_MOB_APP_ID", "SigMob广告联盟"),
    AD_MOBILE(7, "AD_MOBILE_APP_ID", "AdMobile广告平台");

    int type;
    String appId;
    String name;

    AdUnionType(int type, String appId, String name) {
        this.type = type;
        this.appId = appId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    /**
     * The output shows only type and name, so two constants' app ids never appear in logs built
     * from this string.
     */
    @Override
    public String toString() {
        return "AdUnionType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
