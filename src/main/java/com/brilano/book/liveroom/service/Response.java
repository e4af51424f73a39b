/*
 * Holds one call's result with its function and server names, a success flag and any exception;
 * toString shows the names and result only.
 */
package com.brilano.book.liveroom.service;

public class Response<T> {
    public String functionName;
    public String serverName;
    public T result;
    public boolean success;
    public Exception exception;

    /**
     * message to string format
     */
    @Override
    public String toString() {
        return   "SvcResp{" +
                "mFunctionName='" + functionName + '\'' +
                ", mServerName='" + serverName + '\'' +
                ", mResp=" + result +
                '}';
    }
}
