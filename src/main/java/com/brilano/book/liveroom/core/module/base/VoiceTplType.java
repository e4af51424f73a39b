package com.brilano.book.liveroom.core.module.base;

/**
 * 语音房模板类型
 */
public enum VoiceTplType {
    /**
     * type is the numeric template code, and UNKNOWN (0) is the fallback. name only feeds
     * toString.
     */
    UNKNOWN             (0, "未知"),
    COMMON_ROOM_LIST    (1, "通用语音房列表模板"),
    TOFU_ROOM_LIST      (2, "豆腐块列表模板"),
    AUTO_ROOM_LIST      (3, "自动生成房间列表模板");

    private int type;
    private String name;

    VoiceTplType(int tp, String name) {
        this.type = tp;
        this.name = name;
    }

    /**
     * 获取当前模板的类型
     */
    public int getType() {return this.type;}

    @Override
    public String toString() {
        return "VoiceTplType{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
