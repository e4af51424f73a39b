/*
 * Says whether a module title shows the refresh button: 0 hides it and 1 shows it, read through
 * getValue.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 模块标题展示模式
 */
public enum ModuleTitleShowMode {
    HIDE_REFRESH(0, "不显示换一换按钮"),
    SHOW_REFRESH(1, "显示换一换按钮");

    private int value;
    private String name;

    ModuleTitleShowMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * 获取属性的value
     */
    public int getValue() {
        return this.value;
    }
}
