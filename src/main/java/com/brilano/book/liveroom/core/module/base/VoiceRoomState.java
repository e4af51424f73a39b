/*
 * Marks a voice room as normal (0) or punished (1); with no getter declared, the code and
 * description can only be read through toString.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 语音房状态
 */
public enum VoiceRoomState {
    NORMAL    (0, "正常"),
    PUNIISHED (1, "被惩罚");

    private int type;
    private String name;

    VoiceRoomState(int tp, String name) {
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
