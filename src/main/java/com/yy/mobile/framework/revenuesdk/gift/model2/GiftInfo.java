/*
 * Gift catalog entry: id, name, currency type, price, new and hot flags, icon and animation urls,
 * priority, points, description, tags, JSON extensions, combo levels, combo count and type infos,
 * with three nested record types. Equality and hashing use propsId alone, so sets and maps treat
 * entries with the same id as one gift whatever their other fields hold.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import java.util.List;

import org.json.JSONObject;

public class GiftInfo{

    /**
     * 礼物ID, 和后台对应 ,单人礼物在1-6000段
     */
    public int propsId;
    /**
     * 礼物名称
     */
    public String propsName;
    /**
     * 资源类型 1.鲜花 2.金币
     */
    public int currencyType;
    /**
     * 礼物价值(单位是鲜花)
     */
    public int price;

    /** 是否是新礼物 */
    public boolean isNew;
    /** 是否是热门礼物 */
    public boolean isHot;

    /**
     * 礼物图标url
     */
    public String iconUrl;
    /**
     * 礼物大图标url
     */
    public String bigIconUrl;
    /**
     * svga动画url
     */
    public String animationUrl;
    /**
     * 层级(权重)，权重大，就显示在排序靠前
     */
    public int priority;
    /**
     * 赠送礼物获得积分数
     */
    public int gainPoints;
    /**
     * 礼物简介
     */
    public String desc;

    /**
     * 礼物标签
     */
    public List<GiftTag> tags;

    /**
     * 礼物前角标图标url
     */
    public String tagIconUrl;
    /**
     * 扩展字段
     */
    public JSONObject ext;
    /**
     * 额外的 json 数据
     */
    public JSONObject extraJson;
    /**
     * 礼物连击规则
     */
    public List<GiftComboLevel> comboLevels;
    /**
     * 连击数
     */
    public int comboCount;

    public List<GiftTypeInfo> typeInfos;

    /**
     * Null and objects of another class compare unequal, and the getClass check also keeps a
     * subclass instance unequal to a base instance. Two entries with propsId 5 but different names
     * or prices are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        GiftInfo giftInfo = (GiftInfo) o;

        if (propsId == giftInfo.propsId) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returns propsId itself, which keeps hashCode consistent with equals: equal ids always
        // give equal hashes.
        return propsId;
    }

    /**
     * One label in the tags list, with public fields only and no equality override.
     */
    public static class GiftTag {
        public int tagId;
        public String tagName;
        public String tagIcon;
    }

    /**
     * One entry of comboLevels, holding startHits, endHits, level and multiplier, with no check
     * that the bounds are ordered.
     */
    public static class GiftComboLevel {
        public long startHits;
        public long endHits;
        public int level;
        public int multiplier;
    }

    /**
     * One entry of typeInfos: type id, name, icon, default flag, sort order and an expireTime held
     * as a long.
     */
    public static class GiftTypeInfo {
        public int typeId;
        public String typeName;
        public String typeIcon;
        public boolean isDefault;
        public int sortOrder;
        public long expireTime;
    }
}
