package com.brilano.book.core.book.model;

/**
 * Where a chapter-end recommendation leads (the server's nGotoType): the reader, or the book's intro page.
 */
public enum EndRecoActionType {
    BOOK_READER(1),
    BOOK_INTRO(2);

    private final int type;

    EndRecoActionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
