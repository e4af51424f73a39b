/*
 * Enumerates usage scenes, each pairing an integer code with a Chinese label.
 */
package com.brilano.book.ui.widget.multitype;

public enum UsageScene {
    DEFAULT(0, "默认"),
    BOOK_INTRO(1, "介绍页"),
    BOOKSTORE(2, "书城"),
    MODULARITY_PAGE(3, "聚合页");

    /**
     * Package-private and non-final, so code in this package can read or reassign them.
     */
    int value;
    String name;

    UsageScene(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String toString() {
        // For example, BOOKSTORE prints as UsageScene{name='书城', value=2}.
        return "UsageScene{name='" + name + "', value=" + value + "}";
    }
}
