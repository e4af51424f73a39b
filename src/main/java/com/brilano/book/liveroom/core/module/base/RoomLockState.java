/*
 * Marks a room as unlocked (0) or locked (1); no getter is declared, so the code and description
 * can only be read through toString.
 */
package com.brilano.book.liveroom.core.module.base;

public enum RoomLockState {
    UNLOCKED (0, "未上锁"),
    LOCKED   (1, "上锁");

    private int type;
    private String name;

    RoomLockState(int tp, String name) {
        this.type = tp;
        this.name = name;
    }

    @Override
    public String toString() {
        return "VoiceRoomState{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
