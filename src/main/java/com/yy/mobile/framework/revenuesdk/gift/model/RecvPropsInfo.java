package com.yy.mobile.framework.revenuesdk.gift.model;

/**
 * A prop a user has received: which, how many, and how it shows on the gift wall.
 */
public class RecvPropsInfo {
    public int propsId;
    public int count;
    public String propName = "";
    public String iconUrl = "";
    public String priority = "";
    public String tagBgImgUrl = "";
    public String tagName = "";

    @Override
    public String toString() {
        return "RecvPropsInfo{propsId=" + propsId + ", count=" + count + ", propName='" + propName + "'}";
    }
}
