package com.yy.mobile.framework.revenuesdk.gift.bean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift of the revenue SDK's gift list (GiftListParser), as the room shows it.
 */
public class GiftInfo {
    public int propsId;
    public String name;
    public int category;
    public int type;
    public boolean visible;
    public boolean usable;
    public JSONObject expand;
    public JSONObject desc;
    public String description;
    public String staticIcon;
    /** A drawable of the app shown for the gift instead of staticIcon (a flower). */
    public int iconResId;
    public String priority;
    public String source;
    public String useType;
    public int order;
    public int propsCount;
    public int propsAmount;
    public List<GiftComboLevel> pricingList = new ArrayList<>();
    public List<GiftTag> numberList = new ArrayList<>();
    public List<GiftTypeInfo> effectList = new ArrayList<>();

    /** One price of the gift. */
    public static class GiftComboLevel {
        public long currencyAmount;
        public long revenueAmount;
        public int currencyType;
        public int userTypeLimit;
    }

    /** A count the panel offers, with its label. */
    public static class GiftTag {
        public int number;
        public String priority;
        public String desc;
    }

    /** An effect of the gift from a level on. */
    public static class GiftTypeInfo {
        public int level;
        public int value;
        public boolean large;
        public String image;
        public String effectUrls;
        public long displayTime;
    }
}
