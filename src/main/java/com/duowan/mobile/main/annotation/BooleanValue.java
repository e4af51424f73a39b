package com.duowan.mobile.main.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The switch value a feature implementation stands for. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BooleanValue {
    boolean value();
}
