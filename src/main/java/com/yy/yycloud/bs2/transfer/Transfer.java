/*
 * Read-only view of a background transfer: whether it is done, its state among the five below, its
 * client-side failure and its progress.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;

/**
 * A transfer running in the background.
 */
public interface Transfer {

    enum TransferState {
        Waiting, InProgress, Completed, Canceled, Failed
    }

    boolean isDone();

    TransferState getState();

    BS2ClientException getException();

    TransferProgress getProgress();
}
