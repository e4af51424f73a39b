/*
 * Each constant pairs the nShowScore code with a label. getValue returns the code: 0 shows the
 * free-read button, 1 shows score and popularity.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 书籍模板数据展示模式（BookModule.nShowScore）
 */
public enum DataShowMode {
    HIDE_SCORE(0, "显示免费阅读按钮"),
    SHOW_SCORE(1, "显示评分和人气");

    private int value;
    private String name;

    DataShowMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }
}
