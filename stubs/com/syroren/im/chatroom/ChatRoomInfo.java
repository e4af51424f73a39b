/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.chatroom;

/** A chat room's basic information. */
public class ChatRoomInfo {
    public enum BasicInfoType {
        Name, Description, Bulletin, AppExtra
    }

    private final String name;
    private final String description;
    private final String bulletin;
    private final String appExtra;

    public ChatRoomInfo(String name, String description, String bulletin, String appExtra) {
        this.name = name;
        this.description = description;
        this.bulletin = bulletin;
        this.appExtra = appExtra;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBulletin() {
        return bulletin;
    }

    public String getAppExtra() {
        return appExtra;
    }
}
