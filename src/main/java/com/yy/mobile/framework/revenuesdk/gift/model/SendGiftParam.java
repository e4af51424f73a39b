package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;

/**
 * A gift sent to one receiver; an appId or usedChannel of 0 means the service's own.
 */
public class SendGiftParam {
    public int appId;
    public int usedChannel;
    public long sid;
    public long ssid;
    public int propsId;
    public int count;
    public long senderUid;
    public String senderNickName = "";
    public long recverUid;
    public String recverNickName = "";
    public long realRecverUid;
    public String realRecverNickName = "";
    public String expand = "";
    public boolean useSpecial;
    public String payGateOrderId = "";
    public String payWay = "";
    public String payAdditionInfo = "";
    public ArrayList<Integer> channelList;
}
