package com.yy.pushsvc.receiver;

/**
 * Outcome of a push SDK request.
 */
public enum YYPushKitErrorCodes {
    SUCCESS,
    NOT_INIT,
    INVALID_PARAM,
    FAILED
}
