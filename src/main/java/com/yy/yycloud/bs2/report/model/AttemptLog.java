/*
 * One record per HTTP attempt of a transfer. Its public fields are boxed, so any field left
 * unfilled stays null rather than zero. The time fields cover the attempt's start, token fetch,
 * request and end.
 */
package com.yy.yycloud.bs2.report.model;

/**
 * One HTTP attempt of a transfer, as reported to statistics.
 */
public class AttemptLog {
    public String deviceId;
    public String appKey;
    public String bucket;
    public String fileKey;
    public String host;
    public String method;
    public String path;
    public String query;
    public String resolvedIp;
    public String serverTag;
    public String statusCode;
    public String errorCode;
    public String errorMessage;
    public String exception;
    public Long contentLength;
    public Long rangeEnd;
    public Long downloadedBytes;
    public Long startTime;
    public Long tokenTime;
    public Long requestTime;
    public Long endTime;
}
