/*
 * Lists the ad formats this network supports, each with a type/subType pair, a seven-digit code id
 * and a display name. isValidCodeId checks ids against that shape.
 */
package com.brilano.book.core.adunion.base;

import android.text.TextUtils;

/**
 * @desc:
 *
 * 百度支持的广告类型枚举
 *
 */
public enum BDUnionAdType {

    FeedAd_LeftPicText(1, 1, "6272786", "原生信息流广告(图文_左图右文)"),
    FeedAd_RightPicText(1, 2, "6272886", "原生信息流广告(图文_右图左文)"),
    FeedAd_BottomPicText(1, 3, "6272887", "原生信息流广告(图文_上文下图)"),

    SplashAd(3, 1, "6272787", "开屏广告"),

    RewardVideoAd(6, 1, "6272771", "激励视频广告_全屏竖屏");

    int type;
    int subType;
    String codeId;
    String name;

    BDUnionAdType(int type, int subType, String codeId, String name) {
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
        // As in the other ad-type enums, codeId is omitted from the text form.
        return "BDUnionAdType{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                '}';
    }

    public static boolean isValidCodeId(String codeId) {
        // Requires exactly seven characters, all digits, so "6272786" passes while null, "627278"
        // (six digits) or "627278a" fail.
        return codeId != null && codeId.length() == 7 && TextUtils.isDigitsOnly(codeId);
    }
}
