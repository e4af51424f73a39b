/*
 * Adds to Transfer a blocking wait for a delete's outcome; DeleteTransfer implements it over a
 * Future.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.transfer.result.DeleteResult;

public interface Delete extends Transfer {
    DeleteResult waitForDeleteResult()
            throws BS2ServiceException, BS2ClientException, InterruptedException;
}
