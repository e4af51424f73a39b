/*
 * Holds the integer result codes used by the downloader and deleter, as constants on a nested
 * class that extends the base result-code class, so inherited and added codes are reached through
 * one name.
 */
package com.yy.yycloud.bs2;

public final class BS2Constants {

    /**
     * Result codes of the downloader and deleter; the first codes are those of the uploader.
     */
    public static final class ResultCode extends com.yy.yycloud.bs2.ResultCode {
        /**
         * Alias rather than a new code: it takes the inherited INVALID_PARAMETER value, so a
         * comparison against either name matches.
         */
        public static final int INVALID_PARAM = INVALID_PARAMETER;
        public static final int TOKEN_SET = 4;
        public static final int ENQUEUE_FAILED = 5;
        public static final int DNS_RESOLVE_FAILED = 6;
        public static final int HTTP_ERROR = 7;
        public static final int NOT_FOUND = 8;
        public static final int FORBIDDEN = 9;
        public static final int NOT_ENOUGH_SPACE = 10;
        public static final int STOPPED = 11;
        public static final int PAUSED = 12;
        public static final int CHECKSUM_MISMATCH = 13;
        public static final int NO_SUCH_ALGORITHM = 14;
        public static final int FILE_NOT_FOUND = 15;
        public static final int IO_ERROR = 16;
        public static final int NETWORK_ERROR = 17;
        public static final int DELETE_FAILED = 18;
    }
}
