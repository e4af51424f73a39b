/*
 * Performs one object delete as a Callable and reports its lifecycle through a
 * TransferStateChangeListener. The state starts as Waiting; doDelete marks InProgress, builds an
 * ObjectRequest with the stored options, calls BS2.delete and marks Completed. On any exception,
 * execute records it as a BS2ClientException, marks Failed and rethrows, so the Future that
 * DeleteTransfer waits on fails too. state and exception are volatile because DeleteTransfer reads
 * them from other threads while the callable runs.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.event.TransferStateChangeListener;
import com.yy.yycloud.bs2.request.BaseRequest;
import com.yy.yycloud.bs2.request.ObjectRequest;
import com.yy.yycloud.bs2.transfer.result.DeleteResult;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.util.Map;
import java.util.concurrent.Callable;

class DeleteCallable implements Callable {
    private static BS2Logger logger = BS2Logger.forClass(DeleteCallable.class);

    private volatile Transfer.TransferState state;
    private volatile BS2ClientException exception;

    private BS2 service; //底层service，通过BS2 interface可以访问底层BS2
    private String bucket;
    private String key;
    private BS2SessionCredentials credentials;
    private Integer retryTimes;
    private Integer retryInterval;
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private Map<String,String> headers;
    private Map<String,String> userMetadata;
    private DnsResolver dnsResolver;
    private TransferStateChangeListener listener;

    /**
     * Lets an ExecutorService run the callable; the Future's result is the DeleteResult from
     * execute.
     */
    @Override
    public Object call() throws Exception {
        return execute();
    }

    /**
     * Integer options, maps and dnsResolver may be null and are then skipped or passed as is.
     * listener must be non-null, because every state change calls it.
     */
    public DeleteCallable(BS2 service,
                          String bucket,
                          String key,
                          BS2SessionCredentials credentials,
                          Integer retryTimes,
                          Integer retryInterval,
                          Integer connectTimeout,
                          Integer readTimeout,
                          Integer writeTimeout,
                          Map<String, String> headers,
                          Map<String, String> metas,
                          DnsResolver dnsResolver,
                          TransferStateChangeListener listener) {


        this.state = Transfer.TransferState.Waiting;
        this.service = service;
        this.bucket = bucket;
        this.key = key;
        this.credentials = credentials;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.headers = headers;
        this.userMetadata = metas;
        this.dnsResolver = dnsResolver;
        this.listener = listener;

    }

    /**
     * Prefixes each line with this object's hash code, so log lines from concurrent deletes can be
     * told apart.
     */
    private void logInfo(String formatString, Object... args) {
        logger.info(String.format("[%d] ", this.hashCode()) + String.format(formatString, args));
    }

    private void logError(String formatString, Object... args) {
        logger.warn(String.format("[%d] ", this.hashCode()) + String.format(formatString, args));
    }

    /**
     * State is set before the listener is called, so a listener that reads getState sees the new
     * value.
     */
    private void markInProgress() throws InterruptedException {
        this.state = Transfer.TransferState.InProgress;
        listener.transferStateChanged(this.state);
    }

    private void markCompleted() throws InterruptedException {
        this.state = Transfer.TransferState.Completed;
        listener.transferStateChanged(this.state);
    }

    private void markFailed() {
        this.state = Transfer.TransferState.Failed;
        listener.transferStateChanged(this.state);
    }

    /**
     * Copies user metadata and then headers into the request. Each numeric option is applied only
     * when non-null, so the request otherwise keeps its own default; credentials and resolver are
     * always set.
     */
    private void applyRequestOptions(BaseRequest<? extends BaseRequest> request) {
        if (userMetadata != null) {
            for (Map.Entry<String, String> entry : this.userMetadata.entrySet()) {
                request.putMetadata(entry.getKey(), entry.getValue());
            }
        }

        if (headers != null) {
            for (Map.Entry<String,String> entry : this.headers.entrySet()) {
                request.putHeader(entry.getKey(),entry.getValue());
            }
        }

        if (retryTimes != null) request.setConnectTimeout(this.retryTimes);
        if (retryInterval != null) request.setReadTimeout(this.retryInterval);
        if (connectTimeout != null) request.setWriteTimeout(this.connectTimeout);
        if (readTimeout != null) request.setRetryCount(this.readTimeout);
        if (writeTimeout != null) request.setThreadCount(this.writeTimeout);
        request.setCredentials(this.credentials).setDnsResolver(this.dnsResolver);
    }

    /**
     * Keeps a BS2ClientException as is and wraps anything else, so getException always returns the
     * client type.
     */
    private void recordException(Exception e) {
        if (e instanceof  BS2ClientException){
            this.exception = (BS2ClientException)e;
        } else {
            this.exception = new BS2ClientException(e.toString(), e);
        }
    }

    public DeleteResult execute() throws Exception {
        // A null Integer option prints as "null" under %d rather than failing the format.
        logInfo("bucket :%s, key :%s, retryTimes : %d, retryInterval : %d, connectTimeout :%d, readTimeout :%d, writeTimeout :%d",
                this.bucket, this.key, this.retryTimes, this.retryInterval, this.connectTimeout, this.readTimeout, this.writeTimeout);

        try{
            return doDelete();
        } catch (Exception e) {
            logError("deletecallable throws exception, e :%s", e.toString());
            // The exception is recorded before markFailed, so a listener reacting to Failed can
            // already read it through getException. Rethrowing afterwards makes the Future fail.
            recordException(e);
            markFailed();
            throw e;
        }

    }

    /**
     * If markInProgress or service.delete throws, markCompleted is skipped and the exception
     * reaches execute's catch. Completed is therefore reported only after the service call has
     * returned.
     */
    private DeleteResult doDelete() throws InterruptedException {
        this.markInProgress();
        logInfo("delete starts");


        ObjectRequest request = new ObjectRequest();
        applyRequestOptions(request);
        request.setBucket(bucket).setKey(key);
        service.delete(request);

        logInfo("delete complete");
        this.markCompleted();
        return new DeleteResult();
    }

    public Transfer.TransferState getState() {
        return this.state;
    }

    public BS2ClientException getException() {
        return this.exception;
    }


}
