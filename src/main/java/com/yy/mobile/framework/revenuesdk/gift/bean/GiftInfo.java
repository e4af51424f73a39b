package com.yy.mobile.framework.revenuesdk.gift.bean;

/**
 * A gift of the revenue SDK's gift list, as the room shows it.
 */
public class GiftInfo {
    public int propsId;
    public String name;
    public String iconUrl;
}
