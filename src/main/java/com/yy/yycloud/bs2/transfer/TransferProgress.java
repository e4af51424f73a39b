package com.yy.yycloud.bs2.transfer;

public interface TransferProgress {

    /** Fraction done, 0 to 1; -1 when the total is unknown. */
    double getPercentTransferred();

    long getTotalBytesToTransfer();

    long getBytesTransferred();
}
