package com.brilano.book.liveroom.core.usercenter;

import tv.belreria.auth.service.LoginService;

/**
 * A row of the room's manager list: the user, whether they manage the room now and whether they
 * are in the room.
 */
public class RoomManagerItem {
    private final LoginService.AudioUserInfo userInfo;
    private boolean manager;
    private final boolean voiceOnline;

    public RoomManagerItem(LoginService.AudioUserInfo userInfo, boolean manager, boolean voiceOnline) {
        this.userInfo = userInfo;
        this.manager = manager;
        this.voiceOnline = voiceOnline;
    }

    public LoginService.AudioUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isVoiceOnline() {
        return voiceOnline;
    }
}
