package com.yy.pushsvc;

/**
 * Set by the host app on YYPush to look at messages before they are shown.
 */
public interface PreMsgAdapter {
}
