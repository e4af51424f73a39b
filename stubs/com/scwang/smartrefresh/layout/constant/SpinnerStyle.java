/*
 * Replacement for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh, not served): how a
 * header or footer moves with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    FixedBehind
}
