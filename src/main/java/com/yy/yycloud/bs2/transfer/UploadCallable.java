/*
 * Runs one upload on an executor thread and publishes its state, byte counts and failure through
 * volatile fields that other threads read via the getters. execute first probes whether a
 * multipart upload is possible. It then sends the data either in a single request or as numbered
 * parts followed by a completion request, continuing after the server's last part when an upload
 * id was given. Every request passes through applyRequestOptions, so each carries the same
 * metadata, headers, options, credentials and transaction id. Cancelling only sets a flag, which
 * checkInterrupted turns into an InterruptedException at the next notification or check. An
 * ErrorRecord gathers timings and the outcome and is reported once, from execute's finally.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.util.Bs2Utils;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.report.StatReporter;
import com.yy.yycloud.bs2.report.model.ErrorRecord;
import com.yy.yycloud.bs2.request.BaseRequest;
import com.yy.yycloud.bs2.request.CopyRequest;
import com.yy.yycloud.bs2.request.ListRequest;
import com.yy.yycloud.bs2.request.MultipartUploadRequest;
import com.yy.yycloud.bs2.request.PartInfo;
import com.yy.yycloud.bs2.request.ResponseInfo;
import com.yy.yycloud.bs2.request.SimpleRequest;
import com.yy.yycloud.bs2.request.SizeHolder;
import com.yy.yycloud.bs2.request.StreamUploadRequest;
import com.yy.yycloud.bs2.request.StringPair;
import com.yy.yycloud.bs2.transfer.result.UploadResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

class UploadCallable implements Callable {

    private static BS2Logger logger = BS2Logger.forClass(UploadCallable.class);

    private BS2 client; // bs2 client
    private String bucket; // bucket name
    private String key; // file key
    private String uploadId; // multi-part upload id
    /**
     * Wraps the caller's stream so that mark and reset can rewind a part after a 400 reply.
     */
    private BufferedInputStream inputStream;
    private File file;

    private boolean forceOnceUpload; // upload direct without specify the uploadId
    private BS2SessionCredentials credentials;
    private Integer retryTimes;
    private Integer retryInterval;
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private Map<String, String> headers;
    private Map<String, String> metadata;
    private DnsResolver dnsResolver;
    private ProgressListener progressListener;
    private Long blockSize; // size of a part
    /**
     * Written by the caller's thread through cancel or cancelForPersist, and read by the worker at
     * each check.
     */
    private volatile boolean cancelled = false;
    /**
     * Either -1 for an unknown size or the size the manager resolved. It is set once, in the
     * constructor.
     */
    private volatile long totalBytes = 0;
    /**
     * Bytes the server has accepted so far. On a resume it starts at the size the server reports
     * for the parts already stored.
     */
    private volatile long bytesTransferred = 0;
    private volatile Transfer.TransferState state = Transfer.TransferState.Waiting;
    /**
     * Stays null until notifyPersistable runs for a file upload. It therefore remains null for
     * stream uploads, and for a new upload until the upload id is issued.
     */
    private volatile PersistableMultipartUpload persistable = null;
    private volatile BS2ClientException exception;
    /**
     * Sent as the txrequestid header on every request of this upload.
     */
    private String transactionId;
    /**
     * Filled in as the upload advances and reported from execute's finally, whatever the outcome.
     */
    private ErrorRecord uploadLog;

    @Override
    public Object call() throws Exception
    {
        return execute();
    }

    public UploadCallable(BS2 client, String bucket, String key, String uploadId, InputStream inputStream, File file, long size,
                          Long blockSize, boolean forceOnceUpload, BS2SessionCredentials credentials, Integer retryTimes,
                          Integer retryInterval, Integer connectTimeout, Integer readTimeout, Integer writeTimeout,
                          Map<String, String> headers, Map<String, String> metadata, DnsResolver dnsResolver,
                          ProgressListener progressListener) {

        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
        this.inputStream = new BufferedInputStream(inputStream);
        this.file = file;
        this.totalBytes = size;
        this.forceOnceUpload = forceOnceUpload;
        this.credentials = credentials;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.headers = headers;
        this.metadata = metadata;
        this.dnsResolver = dnsResolver;
        this.progressListener = progressListener;

        // The part size defaults to 524288 bytes and is raised to at least 10240. For example, a
        // requested 4096 becomes 10240, while 1048576 stays as it is.
        blockSize = blockSize != null ? blockSize : 524288L;
        this.blockSize = Math.max(blockSize, 10240);
        this.transactionId = Bs2Utils.newTxId();

        this.uploadLog = new ErrorRecord();
        uploadLog.createTime = System.currentTimeMillis();
        uploadLog.deviceId = this.transactionId;
        uploadLog.bucket = bucket;
        uploadLog.fileKey = key;
        uploadLog.method = uploadId;
        uploadLog.serverTag = this.forceOnceUpload ? 1 : 0;
        uploadLog.rangeEnd = this.blockSize;
        uploadLog.errorCode = retryTimes;
        uploadLog.retryCount = retryInterval;
        uploadLog.statusCode = connectTimeout;
        uploadLog.networkType = readTimeout;
        uploadLog.sessionId = writeTimeout;
        uploadLog.chunkSize = 0;
        uploadLog.elapsedMs = 0L;
        // Left null in the record when the size is unknown (-1).
        uploadLog.rangeStart = totalBytes == -1 ? null : totalBytes;
    }

    private void logInfo(String format, Object... args) {
        // Prefixes each line with this task's hash code, so the lines of concurrent uploads can be
        // told apart.
        logger.info(String.format("[%d] ", hashCode()) + String.format(format, args));
    }

    private void logWarn(String format, Object... args) {
        logger.warn(String.format("[%d] ", hashCode()) + String.format(format, args));
    }

    private void notifyStarted() throws InterruptedException {
        // Every notify method except notifyCanceled checks the flag first. A cancel made between
        // steps therefore stops the upload before the next listener event.
        checkInterrupted();

        state = Transfer.TransferState.InProgress;
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_STARTED_EVENT, bytesTransferred));
    }

    private void notifyPersistable() throws InterruptedException {
        checkInterrupted();

        // Only file uploads are persisted, because resumeUpload reopens the file by its stored
        // path.
        if (file == null) {
            return;
        }
        // The stored path uses forward slashes. blockSize is saved so that a resume keeps the same
        // part size.
        persistable = new PersistableMultipartUpload(bucket, key, file.getPath().replace("\\", "/"), uploadId, blockSize);
        progressListener.onPersistableTransfer(persistable);
    }

    private void notifyPartStarted() throws InterruptedException {
        checkInterrupted();
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_STARTED_EVENT, bytesTransferred));
    }

    private void notifyPartCompleted() throws InterruptedException {
        checkInterrupted();
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_COMPLETED_EVENT, bytesTransferred));
    }

    private void notifyCompleted() throws InterruptedException {

        checkInterrupted();

        state = Transfer.TransferState.Completed;
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_COMPLETED_EVENT, bytesTransferred));
    }


    /**
     * When the flag is already set, an exception thrown after a cancel is reported as a cancel
     * instead of a failure.
     */
    private void handleFailure() {
        if (isCancelled()) {
            notifyCanceled();
            return;
        }

        state = Transfer.TransferState.Failed;
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_FAILED_EVENT, bytesTransferred));
    }

    /**
     * Has no cancel check, unlike the other notify methods, because it runs on the cancel path
     * itself.
     */
    private void notifyCanceled() {

        state = Transfer.TransferState.Canceled;
        progressListener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_CANCELED_EVENT, bytesTransferred));
    }

    /**
     * Applied to each request before bucket and key are set. Options left null are not set on the
     * request.
     */
    private void applyRequestOptions(BaseRequest<? extends BaseRequest> request) {

        if (metadata != null)
            for (Map.Entry<String, String> entry : metadata.entrySet())
                request.putMetadata(entry.getKey(), entry.getValue());

        if (headers != null)
            for (Map.Entry<String, String> entry : headers.entrySet())
                request.putHeader(entry.getKey(), entry.getValue());

        request.putHeader("txrequestid", transactionId);

        if (retryTimes != null)
            request.setConnectTimeout(retryTimes);

        if (retryInterval != null)
            request.setReadTimeout(retryInterval);

        if (connectTimeout != null)
            request.setWriteTimeout(connectTimeout);

        if (readTimeout != null)
            request.setRetryCount(readTimeout);

        if (writeTimeout != null)
            request.setThreadCount(writeTimeout);

        request.setCredentials(credentials).setDnsResolver(dnsResolver);

    }

    /**
     * Keeps the exception for getException, wrapping any other type in BS2ClientException so
     * callers always receive that one type.
     */
    private void setException(Exception e) {
        if (e instanceof BS2ClientException)
            this.exception = (BS2ClientException)e;
        else
            this.exception = new BS2ClientException(e.toString(), e);
    }

    /**
     * Skipped when forceOnceUpload is set. Otherwise an init request is made; a 422 from it selects
     * a single request, and any other failure from it ends the upload.
     */
    public void checkForceOnceUpload() {

        if (forceOnceUpload)
            return ;

        try {
            ListRequest listRequest = new ListRequest();
            applyRequestOptions(listRequest);
            listRequest.setBucket(bucket).setKey(key);
            if (!client.initMultiPartUpload(listRequest).getValue().isEmpty())
                forceOnceUpload = false;
        } catch (Exception e) {
            // The status code is looked for on the exception itself or, for a BS2ClientException,
            // on its cause.
            Throwable se = e instanceof BS2ClientException ? e.getCause() : e;
            if (se instanceof BS2ServiceException) {
                if (422 == ((BS2ServiceException) se).getStatusCode()) {
                    forceOnceUpload = true;
                    return;
                }
            }
            throw e;
        }

    }

    // upload logic
    public UploadResult execute() throws Exception {

        logInfo("bucket :%s, key :%s, uploadId :%s , size :%d , blockSize :%d, retryTimes : %d, retryInterval : %d, connectTimeout :%d, readTimeout :%d, writeTimeout :%d, forceOnceUpload : %b",
                bucket, key, uploadId, totalBytes, blockSize, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout, forceOnceUpload);

        try {

            uploadLog.updateTime = System.currentTimeMillis();
            // Must run before the branch below, because a 422 here switches the upload to a single
            // request.
            checkForceOnceUpload();

            logInfo("forceOnceUpload:%b", forceOnceUpload);

            UploadResult result;

            // Multipart is chosen for a resume, an unknown size, or a size larger than one part,
            // unless a single request is forced. With the default part size of 524288, a
            // 1000000-byte file goes multipart and a 300000-byte file goes in one request.
            if ((uploadId != null || totalBytes == -1 || totalBytes > blockSize) && !forceOnceUpload)
                result = uploadMultipart();
            else
                result = uploadOnce();

            return result;

        } catch (InterruptedException ie) {
            // A cancel seen by checkInterrupted lands here. It is reported as a cancel and
            // rethrown, without setting the stored exception.
            logWarn("uploadcallable canceled, e :%s", ie.toString());
            uploadLog.priority = 1;
            notifyCanceled();
            throw ie;

        } catch (Exception e) {
            // Any other error is stored and reported as failed, or as canceled if the flag is set.
            // It is rethrown so that the Future completes exceptionally.
            logWarn("uploadcallable throws exception, e :%s", e.toString());
            uploadLog.message = Bs2Utils.toErrorCode(e);
            setException(e);
            handleFailure();
            throw e;

        } finally {
            uploadLog.eventTime = System.currentTimeMillis();
            StatReporter.report(uploadLog);
        }
    }


    private UploadResult uploadOnce() throws InterruptedException {

        notifyStarted();

        logInfo("once upload starts");

        checkInterrupted();

        uploadLog.totalSize = System.currentTimeMillis();
        ResponseInfo info;

        try {
            StreamUploadRequest uploadOnceRequest = new StreamUploadRequest();
            applyRequestOptions(uploadOnceRequest);
            // The length is totalBytes, meaning the file length or the size the caller declared.
            uploadOnceRequest
                    .setBucket(bucket)
                    .setKey(key)
                    .setStream(inputStream)
                    .setLength(totalBytes);

            info = client.uploadOnce(uploadOnceRequest);

            logInfo("once upload complete, etag :%s, bytesTransfered :%d", info.getEtag(), info.getOffset());

            // The offset the server reports, not totalBytes, is what counts as transferred.
            bytesTransferred += info.getOffset();

            uploadLog.chunkSize = 1;
            uploadLog.elapsedMs = bytesTransferred;
            notifyCompleted();

        } finally {

            // The stream is closed whether the request succeeded or not. A close failure is thrown
            // as BS2ClientException and, being thrown from finally, replaces any exception already
            // leaving the try.
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.warn("close uploadOnceRequest inputStream exception %s, uploadId: %d", e.toString(), uploadId);
                throw new BS2ClientException(e.toString(), e);
            }
        }

        UploadResult uploadResult = new UploadResult();
        uploadResult.setValue(info.getEtag());
        uploadResult.setUrl(info.getVersion());
        return uploadResult;
    }

    private UploadResult uploadMultipart() throws InterruptedException {

        notifyStarted();

        // Part numbers start at 0 for a new upload. A resume continues at the server's part count
        // plus one.
        int partNumber = 0;
        try {
            if (uploadId != null) {
                notifyPersistable();
                logInfo("upload is continue upload, get last part");

                checkInterrupted();
                uploadLog.bytesReceived = System.currentTimeMillis();
                CopyRequest getlastpartRequest = new CopyRequest();
                applyRequestOptions(getlastpartRequest);
                getlastpartRequest.setBucket(bucket).setKey(key).setTarget(uploadId);
                // The reply replaces the upload id and sets both the next part number and the
                // bytes to skip. For example, a count of 3 and a size of 1572864 resume at part 4,
                // after skipping 1572864 bytes.
                PartInfo partInfo = client.getLastPart(getlastpartRequest);
                uploadId = partInfo.getLabel();
                partNumber = partInfo.getCount() + 1;
                bytesTransferred = partInfo.getSize();
                logInfo(String.format("get last part succ, uploadId %s, partnumber %s, bytesCompleted %d", uploadId, partNumber, bytesTransferred));
                uploadLog.threadCount = partNumber;
                uploadLog.startTime = bytesTransferred;
                uploadLog.chunkSize = partNumber;
                uploadLog.elapsedMs = bytesTransferred;

            } else {
                logInfo("uploadtype is new, init multipart upload");
                checkInterrupted();
                uploadLog.bytesSent = System.currentTimeMillis();
                ListRequest initRequest = new ListRequest();
                applyRequestOptions(initRequest);
                initRequest.setBucket(bucket).setKey(key);
                // notifyPersistable comes after the init because the persisted record needs the
                // upload id just issued.
                uploadId = client.initMultiPartUpload(initRequest).getValue();
                logInfo("init multipart upload succ, uploadId %s", uploadId);
                notifyPersistable();
            }

            uploadLog.method = uploadId;

            //seek to continue pos
            if (bytesTransferred > 0) {
                // On a resume the file stream starts at byte 0, so the bytes the server holds are
                // skipped. A skip that returns fewer bytes than asked is refused.
                try {
                    if (inputStream.skip(bytesTransferred) != bytesTransferred)
                        throw new BS2ClientException("continue upload , unable to seek to last position");
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new BS2ClientException(e.toString(), e);
                }
            }

            uploadLog.fileSize = System.currentTimeMillis();
            //upload file
            while (true) {
                // Parts are sent until uploadPart reports a length of 0, and the number of that
                // empty part goes to completion. If each part reports the bytes it read, a
                // 1000000-byte upload with 524288-byte parts sends 524288 and then 475712 bytes as
                // parts 0 and 1. Part 2 then reports 0, and completion receives 2.
                notifyPartStarted();

                logInfo("upload part, partSize :%d,  partNumber: %d", blockSize, partNumber);
                checkInterrupted();
                MultipartUploadRequest uploadPartRequest = new MultipartUploadRequest();
                applyRequestOptions(uploadPartRequest);
                uploadPartRequest
                        .setBucket(bucket)
                        .setKey(key)
                        .setContentType2(uploadId)
                        .setPartNumber(partNumber)
                        .setLength(blockSize)
                        .setStream(inputStream);

                //upload part 400 exception

                SizeHolder partInfo;

                try {
                    // The mark's read limit is one part, so reset can rewind to this part's first
                    // byte as long as no more than blockSize bytes were read after the mark.
                    inputStream.mark(blockSize.intValue());
                    partInfo = client.uploadPart(uploadPartRequest);
                    logInfo("multipart upload succ , bytesTransfered: %d", partInfo.getLength());

                    bytesTransferred += partInfo.getLength();

                    notifyPartCompleted();
                    // A zero-length reply ends the loop after the part-completed event and before
                    // partNumber is advanced.
                    if (partInfo.getLength() == 0)
                        break;

                    uploadLog.chunkSize = partNumber;
                    uploadLog.elapsedMs = bytesTransferred;

                    // Catches a stream longer than its declared size as soon as it overshoots,
                    // instead of sending the rest.
                    if (totalBytes != -1 && bytesTransferred > totalBytes)
                        throw new BS2ClientException("input stream size not equals to size param");

                    partNumber++;
                } catch (BS2ServiceException bse) {

                    // Only a 400 leads to the server check. Any other service error ends the
                    // upload.
                    if (bse.getStatusCode() != 400)
                        throw bse;

                    CopyRequest getlastpartRequest2 = new CopyRequest();
                    applyRequestOptions(getlastpartRequest2);
                    getlastpartRequest2.setBucket(bucket);
                    getlastpartRequest2.setTarget(uploadId);
                    getlastpartRequest2.setKey(key);

                    try {
                        PartInfo lastPart = client.getLastPart(getlastpartRequest2);
                        int serverPartNumber = lastPart.getCount();
                        int tmppartNumber = serverPartNumber + 1;
                        logInfo("query server part number from server %d, local parat number is %d", serverPartNumber, partNumber);
                        // When the server's next expected part differs from the local one, the
                        // byte count comes from the server and the loop resends from the mark. For
                        // example, a server count of 3 with local part 5 resends as part 4. When
                        // they match, e.g. a count of 4 with local part 5, the loop ends and the
                        // checks after it decide the outcome.
                        if (tmppartNumber != partNumber) {
                            bytesTransferred = lastPart.getSize();

                            try {
                                inputStream.reset();
                                partNumber = tmppartNumber;
                                // resend from the part the server expects next
                                continue;
                            } catch (IOException ioe) {
                                logWarn("input reset error %s", ioe.toString());
                                partNumber = tmppartNumber;
                                // If the stream cannot rewind, the loop ends with the server's
                                // part numbering, and the size checks below decide whether
                                // completion is attempted.
                                break;
                            }
                        }
                    } catch (BS2ClientException e) {
                        // the server's last part is unknown, so the upload fails
                        throw e;
                    }

                    break;
                }
            }

        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.warn("close uploadPartRequest inputStream exception %s, uploadId: %d", e.toString(), uploadId);
                throw new BS2ClientException(e.toString(), e);
            }
        }

        // Zero bytes is refused whether or not the size is known. With a known size, the total
        // must match it exactly.
        if (bytesTransferred == 0)
            throw new BS2ClientException("input stream is empty");

        if (totalBytes != -1 && bytesTransferred != totalBytes)
            throw new BS2ClientException("input stream size not equals to size param");

        logInfo("complete multipart upload , bytesCompleted: %d", bytesTransferred);

        checkInterrupted();

        uploadLog.freeSpace = System.currentTimeMillis();
        SimpleRequest completeMultipart = new SimpleRequest();

        applyRequestOptions(completeMultipart);
        // The completion request carries the upload id and the final partNumber, which is the
        // number of the last part tried.
        completeMultipart.setBucket(bucket).setKey(key).setRegion(uploadId).setSize(partNumber);
        StringPair pair = client.completeMultiPartUpload(completeMultipart);
        logInfo("complete multipart upload upload succ , etag %s", pair.getName());
        notifyCompleted();
        UploadResult uploadResult = new UploadResult();
        uploadResult.setValue(pair.getName());
        uploadResult.setUrl(pair.getValue());
        return uploadResult;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Sets the same flag as cancel, and also hands back the record that resumeUpload needs to
     * continue later.
     */
    public PersistableMultipartUpload cancelForPersist() {
        cancelled = true;
        return persistable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void checkInterrupted() throws InterruptedException {
        if (isCancelled())
            throw new InterruptedException("upload is interrupted");
    }

    public  Transfer.TransferState getState() {
        return state;
    }

    public long  getBytesTransferred(){
        return bytesTransferred;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public BS2ClientException getException() {
        return this.exception;
    }
}
