/* Stand-in for the Baidu Mobads SDK, which can't be had here: why a native request failed. */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED,
    CONFIG_ERROR,
    INTERNAL_ERROR
}
