package com.yy.yycloud.bs2.transfer;

/**
 * The state of a paused transfer, kept as a string so it can be resumed later.
 */
public interface PersistableTransfer {

    String serialize();

    void deserialize(String persistable);
}
