/*
 * Four usage scenes, each carrying an int code and a display label; toString prints label and
 * code, while the inherited name() still returns the constant's identifier.
 */
package com.brilano.book.liveroom.widget.multitype;

/**
 * 当前组件的使用场景
 */
public enum UsageScene {

    DEFAULT(0, "默认"),
    BOOK_INTRO(1, "介绍页"),
    BOOKSTORE(2, "书城"),
    MODULARITY_PAGE(3, "聚合页");

    int value;
    String name;

    UsageScene(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String toString() {
        return "UsageScene{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
