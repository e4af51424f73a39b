/*
 * Lists this network's ad formats: feed layouts (type 1, subTypes 1–3), template ads (type 2),
 * splash (type 3) and portrait rewarded video (type 6, subType 2). Each carries a nine-digit code
 * id, which isValidCodeId checks.
 */
package com.brilano.book.core.adunion.base;

import android.text.TextUtils;

/**
 * TTNET广告类型
 *
 */
public enum TTNETUnionAdType {

    /**
     * The three feed layouts reuse one code id and differ only in subType.
     */
    TTFeedAd_LeftPicText(1, 1, "919180542", "原生信息流广告(图文_左图右文)"),
    TTFeedAd_RightPicText(1, 2, "919180542", "原生信息流广告(图文_右图左文)"),
    TTFeedAd_BottomPicText(1, 3, "919180542", "原生信息流广告(图文_上文下图)"),

    /**
     * The express loaders' slot; no express code id is configured, so it shares the feed one.
     */
    TTNativeExpressAd(2, 1, "919180542", "原生模板广告"),

    TTSplashAd(3, 1, "819180963", "开屏广告"),

    TTRewardVideoAd_portrait(6, 2, "919180733", "激励视频广告_竖屏");


    int type;
    int subType;
    String codeId;
    String name;

    TTNETUnionAdType(int type, int subType, String codeId, String name) {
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
        return "TTNETUnionAdType{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                '}';
    }

    public static boolean isValidCodeId(String codeId) {
        // Only non-null, nine-character, all-digit ids pass: "919180542" does, "91918054" (eight
        // digits) does not.
        return codeId != null && codeId.length() == 9 && TextUtils.isDigitsOnly(codeId);
    }

}
