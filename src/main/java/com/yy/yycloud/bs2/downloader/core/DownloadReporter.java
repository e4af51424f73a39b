/*
 * Reports a failed download run. It copies the job's range end, server tag, bucket, key, priority
 * and size fields, plus the code and message, into an AttemptLog and a TransferRecord, and sends
 * each to StatReporter.
 */
package com.yy.yycloud.bs2.downloader.core;

import com.yy.yycloud.bs2.report.StatReporter;
import com.yy.yycloud.bs2.report.model.AttemptLog;
import com.yy.yycloud.bs2.report.model.TransferRecord;

public class DownloadReporter {
    public static void report(DownloadJob job, String resultCode, String errMessage) {
        // resultCode must be non-null; an empty one is reported as "0".
        if (resultCode.isEmpty())
            resultCode = "0";

        AttemptLog aLog = new AttemptLog();

        aLog.rangeEnd = job.getRangeEnd();
        aLog.serverTag = job.getServerTag();
        aLog.bucket = job.getBucket();
        aLog.fileKey = job.getFileKey();
        aLog.method = "GET";

        aLog.errorCode = resultCode;
        aLog.errorMessage = errMessage;

        aLog.downloadedBytes = job.getDownloadedBytes();

        StatReporter.report(aLog);

        TransferRecord tsRecord = new TransferRecord();

        tsRecord.rangeEnd = job.getRangeEnd();
        tsRecord.serverTag = job.getServerTag();
        tsRecord.bucket = job.getBucket();
        tsRecord.fileKey = job.getFileKey();
        tsRecord.method = "GET";

        tsRecord.startOffset = resultCode;
        tsRecord.signature = errMessage;

        tsRecord.priority = job.getPriority();
        tsRecord.totalSize = job.getTotalSize();

        StatReporter.report(tsRecord);

    }
}
