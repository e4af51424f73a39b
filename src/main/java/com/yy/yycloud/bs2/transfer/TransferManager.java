/*
 * Checks upload and delete requests, turns each one into a callable task, and submits it to one
 * shared executor. Each call returns a handle that wraps the task's Future together with the task,
 * so callers can poll it or cancel it. An upload reads either a file, which is opened here as a
 * stream, or a stream the caller supplies. The size is settled before the task starts: a file's
 * length, the size the caller gave, or -1 when a stream's size is unknown. resumeUpload rebuilds
 * an upload request from a persisted multipart record and sends its upload id down the same upload
 * path.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.util.Bs2Utils;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.event.TransferStateChangeListener;
import com.yy.yycloud.bs2.request.DownloadRequest;
import com.yy.yycloud.bs2.request.TransferRequest;
import com.yy.yycloud.bs2.request.UploadFileRequest;
import com.yy.yycloud.bs2.transfer.result.UploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TransferManager {

    /**
     * Built once per manager from the constructor's credentials and resolver, and shared by every
     * task this manager submits.
     */
    private BS2 client;
    /**
     * Runs every upload and delete task. Nothing in this class shuts it down.
     */
    private ExecutorService executor;

    public TransferManager() {
        // The default pool runs at most 10 transfers at a time; further ones wait in the pool's
        // queue. Its threads end after a second idle, as nothing shuts the pool down.
        this(null, null, new ThreadPoolExecutor(10, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public TransferManager(BS2SessionCredentials credentials, DnsResolver dnsResolver) {
        // Builds the same pool as the no-argument constructor. The cast holds because the
        // delegated constructor stored the pool created on the line above.
        this(credentials, dnsResolver, new ThreadPoolExecutor(10, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public TransferManager(BS2SessionCredentials credentials, DnsResolver dnsResolver, ExecutorService executor) {
        // The executor is the only argument rejected when null. Null credentials or a null
        // resolver are passed to the client as they are.
        Bs2Utils.checkNotNull(executor, "executor is not setted");
        this.client = new BS2HttpTransfer(credentials, dnsResolver);
        this.executor = executor;
    }

    /**
     * A null uploadId starts a new upload. A non-null one, as resumeUpload passes, continues that
     * multipart upload. The request itself is null-checked only by the one-argument overload.
     */
    public Upload upload(UploadFileRequest request, final String uploadId) {

        String bucket = request.getBucket();
        String key = request.getKey();
        InputStream inputStream = request.getStream();
        // getStart carries the size the caller declared for a stream upload. For a file upload it
        // is replaced below by the file length.
        Long size = request.getStart();
        File file = request.getFile();
        // isResumable() feeds forceOnceUpload. When it is true, an empty key is allowed and a
        // stream upload must state its size.
        boolean forceOnceUpload = request.isResumable();
        BS2SessionCredentials credentials = request.getCredentials();
        ProgressListener progressListener = request.getProgressListener();

        Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
        Bs2Utils.checkNotNull(key, "keyname is not setted");
        Bs2Utils.checkNotNull(progressListener, "progressListener is not setted");

        Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
        if (!forceOnceUpload)
            Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");

        // Exactly one source is accepted. Both null, or both set, is rejected.
        if ((null == file && null == inputStream) || (null != file && null != inputStream))
            throw new IllegalArgumentException("input stream or file param invalid");

        if (file != null) {
            // File.length() is also 0 for a missing file, so a missing or empty file is rejected
            // here before it is opened.
            size = file.length();
            Bs2Utils.checkNotZero(size, "size can't be 0");

            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new BS2ClientException(e.toString(), e);
            }
            Bs2Utils.checkNotNull(inputStream, "file input stream is null");
        } else if (inputStream != null) {
            if (forceOnceUpload) {
                Bs2Utils.checkNotNull(size, "size is not setted");
            }

            // -1 marks an unknown size. UploadCallable then picks multipart unless a single
            // request is forced, and it skips its size checks.
            if (size == null) {
                size = -1L;
            } else {
                Bs2Utils.checkNotZero(size, "size can't be 0");
            }
        }

        // getEnd carries the part size. A null value lets UploadCallable apply its own default.
        Long blockSize = request.getEnd();


        // Each value travels under another name, but applyRequestOptions writes it back through
        // the setter that matches the getter it came from, e.g. getConnectTimeout ends up in
        // setConnectTimeout.
        Integer retryTimes = request.getConnectTimeout();
        Integer retryInterval = request.getReadTimeout();
        Integer connectTimeout = request.getWriteTimeout();
        Integer readTimeout = request.getRetryCount();
        Integer writeTimeout = request.getThreadCount();


        Map<String, String> headers = Bs2Utils.copyMap(request.getHeaders());
        Map<String, String> metadata = Bs2Utils.copyMap(request.getMetadata());

        DnsResolver dnsResolver = request.getDnsResolver();


        // size is non-null on every path that reaches here, which the callable's long parameter
        // requires.
        UploadCallable callable = new UploadCallable(client, bucket, key, uploadId, inputStream, file, size, blockSize, forceOnceUpload, credentials, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout, headers, metadata, dnsResolver, progressListener);
        // Submission returns at once. The upload runs on a pool thread, and its outcome is read
        // through the returned handle.
        Future<UploadResult> future = executor.submit(callable);
        Upload upload = new UploadImpl(future, callable);
        return upload;
    }

    public Upload upload(UploadFileRequest request) {
        Bs2Utils.checkNotNull(request, "request is null");
        return upload(request, null);
    }

    /**
     * The file path, part size and upload id come from the persisted record. Credentials,
     * listener, resolver, options, metadata and headers come from the new request. The file is
     * opened again from byte 0, and the callable skips what the server already holds.
     */
    public Upload resumeUpload(TransferRequest request) {
        Bs2Utils.checkNotNull(request, "request is null");

        PersistableMultipartUpload upload = request.getTask();
        Bs2Utils.checkNotNull(upload, "persist upload is null");

        UploadFileRequest uploadRequest = new UploadFileRequest();

        uploadRequest.setBucket(upload.getBucket())
                .setKey(upload.getKey())
                .setFile(new File(upload.getFile()))
                .setEnd(upload.getPartSize())
                .setCredentials(request.getCredentials())
                .setProgressListener(request.getProgressListener())
                .setDnsResolver(request.getDnsResolver());

        // Each option is copied only when it is set, because the setters take int and unboxing a
        // null would throw.
        if (request.getConnectTimeout() != null)
            uploadRequest.setConnectTimeout(request.getConnectTimeout().intValue());
        if (request.getReadTimeout() != null)
            uploadRequest.setReadTimeout(request.getReadTimeout().intValue());
        if (request.getWriteTimeout() != null)
            uploadRequest.setWriteTimeout(request.getWriteTimeout().intValue());
        if (request.getRetryCount() != null)
            uploadRequest.setRetryCount(request.getRetryCount().intValue());
        if (request.getThreadCount() != null)
            uploadRequest.setThreadCount(request.getThreadCount().intValue());

        if (request.getMetadata() != null) {
            for (Map.Entry<String, String> entry : request.getMetadata().entrySet()) {
                uploadRequest.putMetadata(entry.getKey(), entry.getValue());
            }
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                uploadRequest.putHeader(entry.getKey(), entry.getValue());
            }
        }

        return upload(uploadRequest, upload.getUploadId());
    }

    /**
     * Runs one delete on the same executor. Unlike upload, it always rejects an empty key, and it
     * requires a state-change listener instead of a progress listener.
     */
    public Delete delete(DownloadRequest request) {
        Bs2Utils.checkNotNull(request, "request is null");

        String bucket = request.getBucket();
        String key = request.getKey();
        BS2SessionCredentials credentials = request.getCredentials();
        TransferStateChangeListener listener = request.getListener();

        Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
        Bs2Utils.checkNotNull(key, "keyname is not setted");
        Bs2Utils.checkNotNull(listener, "transferStateChangeListener is not setted");

        Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
        Bs2Utils.checkNotEmpty(key, "key can't be empty string");

        Integer retryTimes = request.getConnectTimeout();
        Integer retryInterval = request.getReadTimeout();
        Integer connectTimeout = request.getWriteTimeout();
        Integer readTimeout = request.getRetryCount();
        Integer writeTimeout = request.getThreadCount();

        Map<String, String> headers = Bs2Utils.copyMap(request.getHeaders());
        Map<String, String> metadata = Bs2Utils.copyMap(request.getMetadata());

        DnsResolver dnsResolver = request.getDnsResolver();

        DeleteCallable callable = new DeleteCallable(client, bucket, key, credentials, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout, headers, metadata, dnsResolver, listener);
        Future future = executor.submit(callable);
        Delete delete = new DeleteTransfer(future, callable);
        return delete;
    }
}
