package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

/**
 * What a gift-list load asks for; an appId or usedChannel of 0 means the service's own.
 */
public class GiftListParam {
    public int appId;
    public int usedChannel;
    public long uid;
    public long sid;
    public long ssid;
    public long recvUid;
    public String filterPropsTypes = "";
    public String countryCode = "";
    public int liveCategoryId;
    public String clientVersion = "";
    public ArrayList<Integer> channelList;
}
