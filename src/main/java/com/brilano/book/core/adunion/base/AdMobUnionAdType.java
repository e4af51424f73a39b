/*
 * Enumerates the ad formats used with this network. Each pairs a numeric type and subType with a
 * code id and a display name. The three feed layouts share type 1 and differ only in subType.
 */
package com.brilano.book.core.adunion.base;

/**
 * @desc: Admob广告类型
 */
public enum AdMobUnionAdType {
    FeedAd_LeftPicText(1, 1, "0", "原生广告(图文_左图右文)"),
    FeedAd_RightPicText(1, 2, "0", "原生广告(图文_右图左文)"),
    FeedAd_BottomPicText(1, 3, "0", "原生广告(图文_上文下图)"),

    SplashAd(3, 1, "0", "开屏广告"),

    RewardVideoAd(6, 1, "0", "激励视频广告_全屏竖屏");

    int type;
    int subType;
    String codeId;
    String name;

    AdMobUnionAdType(int type, int subType, String codeId, String name) {
        this.type = type;
        this.subType = subType;
        this.name = name;
        this.codeId = codeId;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getName() {
        return name;
    }

    public String getCodeId() {
        return codeId;
    }

    @Override
    public String toString() {
        // The code id is left out of the text form.
        return "AdMobUnionAdType{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Accepts only non-null strings of exactly one character, so the "0" that every constant
     * carries passes, while null or "00" fail.
     */
    public static boolean isValidCodeId(String codeId) {
        return codeId != null && codeId.length() == 1;
    }
}
