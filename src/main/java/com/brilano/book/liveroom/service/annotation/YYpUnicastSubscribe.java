package com.brilano.book.liveroom.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A subscription to the messages functionName of serverName sends to this user alone.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface YYpUnicastSubscribe {
    String functionName();

    String serverName();

    int retryTime() default -1;
}
