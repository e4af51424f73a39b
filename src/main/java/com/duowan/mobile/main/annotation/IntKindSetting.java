package com.duowan.mobile.main.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An int-valued A/B kind: its experiment key, default group and display name. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface IntKindSetting {
    int defValue();

    String settingPath();

    String alias();
}
