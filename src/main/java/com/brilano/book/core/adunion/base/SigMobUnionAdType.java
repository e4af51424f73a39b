/*
 * Holds the two ad formats used with this network, a half-screen splash (type 1) and a portrait
 * rewarded video (type 2). Each has subType 1, a position id read through getPosId, and a display
 * name.
 */
package com.brilano.book.core.adunion.base;

public enum SigMobUnionAdType {

    Splash_Half(1, 1, "e3827b7b7b9", "开屏广告_半屏"), //开屏广告-半屏
    RewardVideo_Vertical(2, 1, "e38286117d0", "激励视频广告_竖屏"); //激励视频广告_竖屏

    int type;
    int subType;
    String posId;
    String name;

    SigMobUnionAdType(int type, int subType, String posId, String name) {
        this.type = type;
        this.subType = subType;
        this.posId = posId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getPosId() {
        return posId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // posId is not included here.
        return "SigMobUnionAdType{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                '}';
    }
}
