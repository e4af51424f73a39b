package com.brilano.book.core.readtaste;

/**
 * The reader's chosen sex (reading taste): the value kept by LocalDataManager and sent to the
 * server.
 */
public enum Sex {
    UNKNOW(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    Sex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
