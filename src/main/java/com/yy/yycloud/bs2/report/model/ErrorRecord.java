/*
 * Plain data holder of public fields describing one transfer error event, with no behavior. Boxed
 * types such as Long and Integer let any field stay null when its value was not recorded.
 */
package com.yy.yycloud.bs2.report.model;

public class ErrorRecord {
    public String deviceId;
    public Long eventTime;
    public String method;
    public Integer serverTag;
    public Integer networkType;
    public String bucket;
    public Long rangeStart;
    public String fileKey;
    public Long rangeEnd;
    public Integer priority;
    public Integer chunkSize;
    public Integer threadCount;
    public Long startTime;
    public Integer retryCount;
    public Integer statusCode;
    public Integer errorCode;
    public Long fileSize;
    public Integer sessionId;
    public Long elapsedMs;
    public Long bytesSent;
    public Long bytesReceived;
    public Long freeSpace;
    public String message;
    public Long totalSize;
    public Long createTime;
    public Long updateTime;
}
