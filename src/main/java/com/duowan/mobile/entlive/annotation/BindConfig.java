package com.duowan.mobile.entlive.annotation;

import com.duowan.mobile.entlive.domain.ContainerConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link ContainerConfig} class to use for the annotated type.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface BindConfig {
    /**
     * With source retention the annotation is dropped at compile time, so only annotation
     * processors ever see it.
     */
    Class<? extends ContainerConfig> value();
}
