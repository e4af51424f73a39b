package com.brilano.book.core.book.base;

/**
 * A book's serial status (Book.nStatus), indexed by the server's code.
 */
public enum BookStatus {
    UNKNOWN(0, ""),
    UPDATE(1, "连载"),
    FINISHED(2, "完结");

    private final int id;
    private final String name;

    BookStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
