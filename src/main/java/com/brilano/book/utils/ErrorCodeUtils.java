package com.brilano.book.utils;

import com.yy.yycloud.bs2.ResultCode;

/**
 * Text for an upload's result code, shown before the generic failure text.
 */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /** The message for a failure code, "" for success or an unknown code. */
    public static String getErrorMessage(int code) {
        switch (code) {
            case ResultCode.FAILED:
                return "网络异常";
            case ResultCode.INVALID_PARAMETER:
                return "图片参数错误";
            case ResultCode.UPLOAD_FAILED:
                return "图片上传失败";
            default:
                return "";
        }
    }
}
