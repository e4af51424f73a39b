/*
 * Deletes one object from a bucket through a TransferManager and relays the transfer's state
 * changes to registered listeners on the Android main thread. The instance is also the credentials
 * source handed to the TransferManager, and it answers every token request with the token from the
 * latest deleteFile call. deleteFile records the bucket, key and token, then builds a
 * DownloadRequest. That request's state listener posts each state to a main-looper handler, and
 * the handler turns states into listener callbacks.
 */
package com.yy.yycloud.bs2.delete.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2Constants;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.delete.IDeleter;
import com.yy.yycloud.bs2.dns.SmartDnsResolver;
import com.yy.yycloud.bs2.event.TransferStateListenerAdapter;
import com.yy.yycloud.bs2.request.DownloadRequest;
import com.yy.yycloud.bs2.transfer.Delete;
import com.yy.yycloud.bs2.transfer.Transfer;
import com.yy.yycloud.bs2.transfer.TransferManager;

import java.util.HashSet;
import java.util.Set;

public class DeleterImpl implements BS2SessionCredentials, IDeleter {
    private String bucket;
    private String fileKey;
    private String token;
    private Delete deleteTask;
    /**
     * HashSet keeps listeners unique: adding one twice, or removing one that is not registered,
     * returns FAILED. Callback order across listeners is unspecified.
     */
    private Set<IDeleterEventListener> listeners = new HashSet<IDeleterEventListener>();
    private TransferManager transferManager;

    /**
     * Passes this object as the credentials source, so the manager reads tokens back through
     * getToken and getSessionToken.
     */
    public DeleterImpl() {
        transferManager = new TransferManager(this, new SmartDnsResolver());
    }

    @Override
    public int deleteFile(String bucket, String fileKey, String token) {
        // A null argument returns INVALID_PARAM before any field changes, so the earlier bucket,
        // key and token stay in place.
        if (bucket == null || fileKey == null || token == null) {
            return BS2Constants.ResultCode.INVALID_PARAM;
        }

        // Token writes share the instance lock with getToken and both getSessionToken methods, so
        // a reader on another thread sees the new token.
        synchronized (this) {
            this.token = token;
        }
        this.bucket = bucket;
        this.fileKey = fileKey;

        DownloadRequest request = new DownloadRequest();
        request.setBucket(this.bucket).setKey(this.fileKey).setListener(new TransferStateListenerAdapter() {
            @Override
            public void onTransferStateChanged(Transfer.TransferState state) {
                if (deleteTask.getException() != null) {
                    Log.i("DeleterImpl", ("exception of delete: " + deleteTask.getException().toString()));
                }
                // obtainMessage binds the message to the main-looper handler, so listener dispatch
                // happens on the main thread whatever thread reports the state.
                Message msg = handler.obtainMessage();
                msg.obj = state;
                msg.sendToTarget();
            }
        });
        // SUCCESS only means the delete was started. Its outcome arrives later through the
        // listener callbacks, not through this return value.
        deleteTask = transferManager.delete(request);
        return BS2Constants.ResultCode.SUCCESS;
    }

    @Override
    public String getFileKey() {
        return this.fileKey;
    }

    @Override
    public String getBucket() {
        return this.bucket;
    }


    @Override
    public int addEventListener(IDeleterEventListener listener) {
        if (listeners.add(listener)) {
            return BS2Constants.ResultCode.SUCCESS;
        } else {
            return BS2Constants.ResultCode.FAILED;
        }
    }

    @Override
    public int removeEventListener(IDeleterEventListener listener) {
        if (listeners.remove(listener)) {
            return BS2Constants.ResultCode.SUCCESS;
        } else {
            return BS2Constants.ResultCode.FAILED;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Transfer.TransferState state = (Transfer.TransferState) msg.obj;
            for (IDeleterEventListener listener : listeners) {
                // InProgress maps to onDeleteStart, Completed to onDeleted, and Failed to
                // onDeleteFailed with DELETE_FAILED. Any other state produces no callback.
                switch (state) {
                    case InProgress:
                        listener.onDeleteStart(DeleterImpl.this, BS2Constants.ResultCode.SUCCESS);
                        break;
                    case Completed:
                        listener.onDeleted(DeleterImpl.this, BS2Constants.ResultCode.SUCCESS);
                        break;
                    case Failed:
                        listener.onDeleteFailed(DeleterImpl.this, BS2Constants.ResultCode.DELETE_FAILED);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public String getToken() {
        synchronized (this) {
            return token;
        }
    }

    @Override
    public String getSessionToken(String appKey, String userId, String userAgent) throws BS2ServiceException, BS2ClientException {
        synchronized (this) {
            return token;
        }
    }

    @Override
    public String getSessionToken(String appKey, String userId, String userAgent, int duration) throws BS2ServiceException, BS2ClientException {
        synchronized (this) {
            return token;
        }
    }
}
