/*
 * Holds a retry counter that starts at zero and a retry limit of three.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity;

public class RetryPolicy {

    public int retryCount = 0;
    public int maxRetries = 3;
}
