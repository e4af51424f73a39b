package com.yy.yycloud.bs2.conf;

/**
 * Whether transfer statistics are sent.
 */
public class StatSwitch {

    public static boolean isEnabled() {
        return true;
    }
}
