/*
 * Plain data holder for one transfer report. DownloadReporter fills the range end, server tag,
 * bucket, key, method, priority, total size and two string fields, and leaves the rest null.
 */
package com.yy.yycloud.bs2.report.model;

public class TransferRecord {
    public Long rangeEnd;
    public String serverTag;
    public String bucket;
    public String fileKey;
    public String clientVersion;
    public String appKey;
    public String userAgent;
    public String deviceId;
    public String method;
    public String networkType;
    public String signature;
    public Integer priority;
    public Integer chunkSize;
    public Integer threadCount;
    public Integer retryCount;
    public Integer timeout;
    public Integer statusCode;
    public String startOffset;
    public Long totalSize;
    public String host;
    public Long createTime;
    public Long updateTime;
    public String exception;
}
