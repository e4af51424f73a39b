/*
 * Runs a remote call over a ChannelManager and hands the results to a Callback, blocking the
 * calling thread, which may not be the main thread, inside enqueue. A normal request is sent once
 * and dispatched once. Broadcast and unicast requests register a listener and loop, dispatching
 * each matching push until the call is canceled. Listener threads and the waiting thread share one
 * Response object and a signal count guarded by a lock: signalWaiter adds to the count and
 * awaitResponse waits for it to be positive, then takes one. cancel sets the flag, removes the
 * listeners and signals, so a waiting loop wakes and exits.
 */
package com.brilano.book.liveroom.service;

import android.os.Looper;

import com.yy.platform.baseservice.IChannelListener;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.task.RPCTask;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import tv.athena.klog.api.KLog;

public class YYpServiceCall<T> implements Call<T> {
    private final ServiceMethod requestFactory;
    private final Object[] args;
    private final ChannelManager channel;
    private final Type responseType;
    private final Converter<byte[], T> converter;

    YYpServiceCall(ServiceMethod requestFactory, Object[] args, ChannelManager channel, Type responseType, Converter<byte[], T> converter) {
        this.requestFactory = requestFactory;
        this.args = args;
        this.channel = channel;
        this.responseType = responseType;
        this.converter = converter;
    }

    @Override
    public Response<T> execute() throws IOException {
        // Pushed messages can produce many responses for one request, so results are only
        // delivered through enqueue.
        throw new UnsupportedOperationException("cause yyp has broadcast & unicast response, we are not support execute function call.");
    }

    @Override
    public void enqueue(Callback<T> callback) {
        // enqueue blocks until a response arrives, so it refuses to run on the main looper's
        // thread; the request is built here only to name it in the message.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Request tempRequest = requestFactory.toRequest(args);
            throw new IllegalThreadStateException("can't call yyp request on main thread!!! yyp request is function:" + tempRequest.functionName + " service:" + tempRequest.serverName);
        } else {
            // Clears the cancel flag and any leftover signals so a reused instance starts fresh;
            // the count is reset under the lock because listener threads also change it.
            this.canceled = false;
            lock.lock();
            try {
                signals = 0;
            } finally {
                lock.unlock();
            }
            this.executed = true;
            Request request = requestFactory.toRequest(args);

            KLog.info("YYpSvcCall", "enqueue SvcReq currentThread:" + Thread.currentThread() + " req functionName:" + request.functionName + " serverName:" + request.serverName);
            final Response<T> response;
            // kind: 0 = normal request, 1 = broadcast, 2 = unicast
            if (request.kind == 0) {
                response = new Response<>();
                // The callback fills the shared response and then signals; the waiting thread
                // reads the response only after awaitResponse returns.
                channel.send(request, new IRPCChannel.RPCCallback() {

                    @Override
                    public void onSuccess(int seq, Object response) {
                        handleResponse(seq, (RPCTask.ResponseParam) response);
                    }

                    // When the reply's function or server name differs from the request,
                    // parseResponse returns false and the result stays null, so success is still
                    // set but the check after the wait reports an IOException.
                    public void handleResponse(int seq, RPCTask.ResponseParam responseParam) {
                        KLog.info("YYpSvcCall", "onSuccess SvcReq currentThread:" + Thread.currentThread());

                        if (responseParam == null) {
                            response.exception = new IllegalStateException("RPCTask.ResponseParam response is null");
                        } else {
                            try {
                                parseResponse(request, responseParam.mFuncName, responseParam.mServerName, responseParam.mResponseData, response);
                                response.success = true;
                            } catch (Exception e) {
                                response.exception = e;
                            }
                        }
                        signalWaiter();
                    }

                    @Override
                    public void onFail(int seq, int uri, int reason, Exception e) {
                        KLog.info("YYpSvcCall", "fail SvcReq currentThread:" + Thread.currentThread() + " req functionName:" + request.functionName + " serverName:" + request.serverName);
                        response.exception = new Exception("fail functionName:" + request.functionName + " serverName:" + request.serverName, e);
                        signalWaiter();
                    }
                });

                // Blocks until onSuccess, onFail or cancel signals; a normal request dispatches
                // exactly once.
                awaitResponse();
                // Covers a wake that set neither field, such as a cancel signal or a reply for a
                // different function.
                if (response.result == null && response.exception == null) {
                    response.exception = new IOException("no response functionName:" + request.functionName + " serverName:" + request.serverName);
                }
                KLog.info("YYpSvcCall", "normal event call SvcReq" + Thread.currentThread() + " req functionName:" + request.functionName + " serverName:" + request.serverName);
                dispatchResult(callback, response);
            } else if (request.kind == 1) {
                // A single response object is reused, so each push overwrites the previous result
                // before it is dispatched.
                broadcastCall = new BroadcastSubscription();
                response = new Response<>();
                broadcastCall.subscribe(request, (senderTinyId, groupType, groupId, serverKey, action, contentFormat, data) -> onBroadcastResponse(request, response, senderTinyId, groupType, groupId, serverKey, action, contentFormat, data));
                // cancel sets the flag before it signals, so the wake it causes skips the dispatch
                // and ends the loop.
                do {
                    awaitResponse();
                    KLog.info("YYpSvcCall", "broadcast event call SvcReq" + Thread.currentThread() + " req functionName:" + request.functionName + " serverName:" + request.serverName);
                    if (!canceled) dispatchResult(callback, response);
                } while (!canceled);
            } else if (request.kind == 2) {
                unicastCall = new UnicastSubscription();
                response = new Response<>();
                unicastCall.subscribe((senderTinyId, serverKey, action, contentFormat, data) -> onUnicastResponse(request, response, senderTinyId, serverKey, action, contentFormat, data));
                do {
                    awaitResponse();
                    KLog.info("YYpSvcCall", "unicast event call SvcReq" + Thread.currentThread() + " req functionName:" + request.functionName + " serverName:" + request.serverName);
                    if (!canceled) dispatchResult(callback, response);
                } while (!canceled);
            }
        }
    }

    /**
     * Counts consecutive conversion failures for pushed messages; a successful match resets it to
     * zero.
     */
    private int retryCount;

    /**
     * Pushes from another group type or group id, or with other names, leave signal false and
     * never wake the waiter. On a conversion failure with retryTime 2, failures seen at retryCount
     * 0 and 1 stay silent, and the third, at retryCount 2, reports the exception; retryTime -1
     * never reports a failure.
     */
    private void onBroadcastResponse(Request request, Response<T> response, long senderTinyId, long groupType, long groupId, String serverKey, String action, String contentFormat, byte[] data) {
        boolean signal = false;
        try {
            if (request.groupType == groupType && request.groupId == groupId) {
                signal = parseResponse(request, action, serverKey, data, response);
            } else {
                signal = false;
            }
            if (signal) {
                retryCount = 0;
            }
            response.success = true;
        } catch (Exception e) {
            // report the failure only once the allowed number of retries is exceeded
            if (request.retryTime != -1 && request.retryTime <= retryCount) {
                response.result = null;
                response.exception = e;
                signal = true;
            }
            retryCount++;
        }
        if (signal) {
            signalWaiter();
        }
    }

    /**
     * Same retry rule as the broadcast handler, but with no group check: every unicast push
     * reaches here and only the names in parseResponse filter it.
     */
    private void onUnicastResponse(Request request, Response<T> response, long senderTinyId, String serverKey, String action, String contentFormat, byte[] data) {
        boolean signal = false;
        try {
            signal = parseResponse(request, action, serverKey, data, response);
            if (signal) {
                retryCount = 0;
            }
            response.success = true;
        } catch (Exception e) {
            if (request.retryTime != -1 && request.retryTime <= retryCount) {
                response.result = null;
                response.exception = e;
                signal = true;
            }
            retryCount++;
        }
        if (signal) {
            signalWaiter();
        }
    }

    /**
     * A result takes precedence over an exception; a response with neither set dispatches nothing.
     * A reported failure nulls the result so onFailure is chosen.
     */
    private void dispatchResult(Callback<T> callback, Response<T> response) {
        if (response.result != null) {
            callback.onResponse(this, response);
        } else if (response.exception != null) {
            callback.onFailure(this, response.exception);
        }
    }

    /**
     * Condition.signal must be called while holding the lock; the count keeps the signal for a
     * thread that is not yet inside await.
     */
    private void signalWaiter() {
        // Condition.signal must be called while holding the lock; the count keeps the signal for a
        // thread that is not yet inside await.
        lock.lock();
        try {
            signals++;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * An interrupt while waiting cancels the call, which unsubscribes the listeners and ends the
     * receive loop without a further dispatch.
     */
    private void awaitResponse() {
        // Each call consumes exactly one signal, so several pushes that arrive before the waiter
        // runs each produce their own dispatch of the latest response.
        lock.lock();
        try {
            // A signal that came before this wait is counted, so it is not lost.
            while (signals == 0) {
                condition.await();
            }
            signals--;
        } catch (InterruptedException e) {
            // Restores the interrupt status before cancel, so callers further up can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            cancel();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Set once enqueue gets past the main-thread check and never cleared.
     */
    @GuardedBy("this")
    private boolean executed;

    @Override
    public boolean isExecuted() {
        return executed;
    }

    private volatile boolean canceled;

    @Override
    public void cancel() {
        // The flag is volatile so the blocked enqueue thread sees it after the signal below wakes
        // it.
        canceled = true;
        // The subscription fields are only set by an enqueue of that kind, so a normal request
        // skips both and only signals.
        if (broadcastCall != null)
            broadcastCall.unsubscribe();
        if (unicastCall != null)
            unicastCall.unsubscribe();
        signalWaiter();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        // Builds a fresh call from the same factory, arguments, channel and converter; flags,
        // signal count, retry count and subscriptions start empty.
        return new YYpServiceCall<>(requestFactory, args, channel, responseType, converter);
    }

    @Override
    public Request request() {
        // Returns a new Request made with no arguments, not the one enqueue builds from args.
        return new Request();
    }

    private boolean parseResponse(Request request, String responseFunction, String responseServer, byte[] responseData, Response<T> response) throws Exception {
        // Both server and function name must match; the converter runs only then, and any
        // exception it throws reaches the caller's retry handling.
        if (request.serverName.equals(responseServer) && request.functionName.equals(responseFunction)) {
            T res = converter.convert(responseData);
            response.functionName = responseFunction;
            response.serverName = responseServer;
            response.result = res;
            return true;
        } else {
            return false;
        }
    }

    private UnicastSubscription unicastCall;

    /**
     * Keeps the listener it registered so unsubscribe removes that same instance.
     */
    class UnicastSubscription {
        private IChannelListener.IServiceUnicastNotify listener;

        public void subscribe(IChannelListener.IServiceUnicastNotify listener) {
            channel.addUnicastListener(listener);
            this.listener = listener;
        }

        void unsubscribe() {
            channel.removeUnicastListener(listener);
        }
    }

    private BroadcastSubscription broadcastCall;

    /**
     * Keeps the request as well because unsubscribing needs its group type and group id.
     */
    class BroadcastSubscription {

        private IChannelListener.IServiceBroadcastNotify listener;

        private Request request;

        public void subscribe(Request request, IChannelListener.IServiceBroadcastNotify listener) {
            channel.subscribeBroadcast(request.groupType, request.groupId, request.serverName, request.functionName, listener);
            this.listener = listener;
            this.request = request;
        }

        void unsubscribe() {
            channel.unSubscribeBroadcast(request.groupType, request.groupId, listener);
        }
    }

    /**
     * Lock and condition coordinate the blocked enqueue thread with the channel's callback
     * threads; signals holds wakeups that have not yet been taken.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    @GuardedBy("lock")
    private int signals;
}
