package com.yy.yycloud.bs2;

/**
 * Result codes the uploader returns and hands to its listeners.
 */
public class ResultCode {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int INVALID_PARAMETER = 2;
    public static final int UPLOAD_FAILED = 3;
}
