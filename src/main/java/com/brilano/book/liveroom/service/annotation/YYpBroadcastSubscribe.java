package com.brilano.book.liveroom.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A subscription to the broadcasts functionName of serverName sends to the group groupType/groupId;
 * a {@link YYpGroupId} or {@link YYpGroupType} parameter overrides the group. retryTime -1 never
 * reports a broken broadcast.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface YYpBroadcastSubscribe {
    String functionName();

    String serverName();

    long groupType();

    long groupId() default 0L;

    int retryTime() default -1;
}
