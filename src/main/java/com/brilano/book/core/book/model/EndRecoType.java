package com.brilano.book.core.book.model;

/**
 * Which chapter ends a chapter-end recommendation covers (the server's nType / nRangeType): every
 * chapter, or exactly the chapters of its segments.
 */
public enum EndRecoType {
    ALL_CHAPTER(1),
    EXACTLY(2);

    private final int type;

    EndRecoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
