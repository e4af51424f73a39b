package com.duowan.mobile.main.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A boolean feature switch: its storage path, default and display name. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BooleanSetting {
    boolean defValue();

    String settingPath();

    String alias();
}
