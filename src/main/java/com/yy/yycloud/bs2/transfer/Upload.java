package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.transfer.result.UploadResult;

public interface Upload extends Transfer {

    /** Blocks until the upload finishes, then rethrows its failure. */
    UploadResult waitForUploadResult() throws BS2ServiceException, BS2ClientException, InterruptedException;

    void abort();

    /** Stops the upload and returns what resuming it needs, or null. */
    PersistableMultipartUpload cancel();
}
