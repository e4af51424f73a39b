package com.yy.mobile.framework.revenuesdk.payapi;

/**
 * The pay channels a recharge can go through.
 */
public enum PayType {
    WECHAT_PAY,
    ALI_PAY
}
