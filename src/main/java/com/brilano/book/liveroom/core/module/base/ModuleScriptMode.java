/*
 * Each constant pairs the nShowSuperscript code with a label. getValue returns the code: 0 shows
 * no corner badge, 1 shows one at the top left.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 书籍模板角标模式（BookModule.nShowSuperscript）
 */
public enum ModuleScriptMode {
    NONE(0, "不显示角标"),
    LEFT_FLAG(1, "左上角显示角标");

    private int value;
    private String name;

    ModuleScriptMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }
}
