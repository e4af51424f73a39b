/*
 * Each constant pairs a server code with a label. getType returns the code that
 * BookModule.nJumpReader holds: 0 for the intro, 1 for the reader.
 */
package com.brilano.book.liveroom.core.module.base;

/**
 * 点击模板里的书籍时打开的页面（BookModule.nJumpReader）
 */
public enum BookJumpType {
    Intro(0, "书籍介绍页"),
    Reader(1, "阅读器");

    private int type;
    private String name;

    BookJumpType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
