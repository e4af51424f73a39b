package com.brilano.book.liveroom.revenue.gift.core.bean;

/**
 * A user on a seat of the room, as a target of the gift panel.
 */
public class GiftSeatUser {
    public long uid;
    public String nickName = "";
    public String avatarUrl = "";
    public int gender;
    public int seatNum;
    public boolean selected;
}
