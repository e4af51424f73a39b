package com.brilano.book.liveroom.core.sdk.forbiz.entity;

/**
 * One item of a room's public chat. type: 100..109 (105 notice, 106 speech, 107 flower, 109
 * picture, ...); priority 3 goes out at once, 1 is batched.
 */
public class ChatMessage {
    public int type;
    public int priority;
    public long uid;
    public String nickname;
    public String avatar;
    public int gender;
    public String text;
    public String imageUrl;
    public long fromUid;
    public String fromNick;
    public long toUid;
    public String toNick;
    public String giftIcon;
    public int giftCount;
}
