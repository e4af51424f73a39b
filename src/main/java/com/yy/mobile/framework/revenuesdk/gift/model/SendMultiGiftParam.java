/*
 * Describes one gift sent to several receivers, who are listed in recverUserInfos.
 */
package com.yy.mobile.framework.revenuesdk.gift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift sent to several receivers at once.
 */
public class SendMultiGiftParam {
    public int appId;
    public int usedChannel;
    public long sid;
    public long ssid;
    public int propsId;
    public int count;
    public long senderUid;
    public String senderNickName = "";
    public String expand = "";
    public boolean needConfirm;
    public String payGateOrderId = "";
    public String payWay = "";
    public String payAdditionInfo = "";
    /**
     * Starts empty rather than null, so receivers can be added directly.
     */
    public List<RecverUserInfo> recverUserInfos = new ArrayList<>();
    /**
     * Unlike recverUserInfos, this stays null until assigned.
     */
    public ArrayList<Integer> channelList;

    /** One receiver of the gift. */
    public static class RecverUserInfo {
        public long uid;
        public String yyno;
        public String nickName;
        public String expand;

        /**
         * Sets only uid; yyno, nickName and expand stay null until assigned.
         */
        public RecverUserInfo(long uid) {
            this.uid = uid;
        }
    }
}
