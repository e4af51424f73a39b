/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here. It
 * carries the app's requests to the replacement server over HTTP instead of the maker's long
 * connection: a request is POST /yyp/rpc (serverName, functionName, the body in base64, the headers);
 * broadcasts and unicasts are fetched from GET /yyp/events while anyone listens. The server is the
 * one the app's setting names: the system property brilano.server (a base URL); without it every
 * request fails.
 */
package com.yy.platform.baseservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTask;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.utils.UserGroupType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public final class YYServiceCore implements IChannel {
    /** Status handed to the status listener once the server answers (the last, bound state). */
    public static final int STATUS_BINDED = 4;
    private static final YYServiceCore INSTANCE = new YYServiceCore();
    private static final long POLL_MILLIS = 200;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "yyservice");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger requestIds = new AtomicInteger();
    private final Map<String, String> defaultHeaders = new HashMap<>();
    private final Set<String> groups = ConcurrentHashMap.newKeySet();
    private final Map<IChannelListener.IServiceBroadcastNotify, Handler> broadcastListeners = new ConcurrentHashMap<>();
    private final Map<IChannelListener.IServiceUnicastNotify, Handler> unicastListeners = new ConcurrentHashMap<>();
    private IChannelListener.IChannelStatusNotify statusListener;
    private Handler statusHandler;
    private boolean polling;
    private volatile long lastEvent = -1;
    /** The name of the server whose event numbers lastEvent counts. */
    private volatile String eventsServer;

    private YYServiceCore() {
    }

    public static IChannel getInstance() {
        return INSTANCE;
    }

    public static void setReportRegion(String region) {
    }

    @Override
    public void registChannelStatusListener(IChannelListener.IChannelStatusNotify listener, Handler handler) {
        statusListener = listener;
        statusHandler = handler;
    }

    @Override
    public void setDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
    }

    @Override
    public void setDefaultRouteArgs(Map<String, String> routeArgs) {
    }

    @Override
    public int rpcCall(RPCTask.RequestParam request, Bundle options, Handler handler,
                       IRPCChannel.RPCCallback<RPCTask.ResponseParam> callback) {
        int id = requestIds.incrementAndGet();
        executor.execute(() -> {
            Map<String, String> form = new HashMap<>(defaultHeaders);
            if (request.mHeaders != null) {
                form.putAll(request.mHeaders);
            }
            form.put("serverName", request.mServerName);
            form.put("functionName", request.mFuncName);
            form.put("data", Base64.getEncoder().encodeToString(request.mRequestData == null ? new byte[0] : request.mRequestData));
            try {
                JsonObject answer = call("POST", "/yyp/rpc", form).getAsJsonObject();
                byte[] data = Base64.getDecoder().decode(answer.get("data").getAsString());
                RPCTask.ResponseParam response = new RPCTask.ResponseParam(request.mServerName, request.mFuncName, data);
                post(handler, () -> {
                    if (callback != null) {
                        callback.onSuccess(id, response);
                    }
                });
            } catch (Exception e) {
                post(handler, () -> {
                    if (callback != null) {
                        callback.onFail(id, -1, -1, e);
                    }
                });
            }
        });
        return id;
    }

    @Override
    public int subscribeBroadcast(ArrayList<UserGroupType> groupTypes, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback) {
        for (UserGroupType group : groupTypes) {
            groups.add(group.mUserGroupType + "_" + group.mUserGroupId);
        }
        int id = requestIds.incrementAndGet();
        executor.execute(() -> {
            try {
                // From now on nothing sent to the group is missed, though polling starts later.
                if (lastEvent < 0) {
                    JsonObject answer = events(-1);
                    lastEvent = answer.get("last").getAsLong();
                    eventsServer = answer.get("server").getAsString();
                }
                callback.onSuccess(id, new BroadSubOrUnSubTask.ResponseParam(groupTypes));
            } catch (IOException e) {
                callback.onFail(id, -1, -1, e);
            }
        });
        return id;
    }

    @Override
    public int unSubscribeBroadcast(ArrayList<UserGroupType> groupTypes, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback) {
        for (UserGroupType group : groupTypes) {
            groups.remove(group.mUserGroupType + "_" + group.mUserGroupId);
        }
        int id = requestIds.incrementAndGet();
        executor.execute(() -> callback.onSuccess(id, new BroadSubOrUnSubTask.ResponseParam(groupTypes)));
        return id;
    }

    @Override
    public void registBroadcastListener(IChannelListener.IServiceBroadcastNotify listener, Handler handler) {
        broadcastListeners.put(listener, handler == null ? new Handler(Looper.getMainLooper()) : handler);
        startPolling();
    }

    @Override
    public void unregistBroadcastListener(IChannelListener.IServiceBroadcastNotify listener) {
        broadcastListeners.remove(listener);
    }

    @Override
    public void registUnicastListener(IChannelListener.IServiceUnicastNotify listener, Handler handler) {
        unicastListeners.put(listener, handler == null ? new Handler(Looper.getMainLooper()) : handler);
        startPolling();
    }

    @Override
    public void unregistUnicastListener(IChannelListener.IServiceUnicastNotify listener) {
        unicastListeners.remove(listener);
    }

    private synchronized void startPolling() {
        if (polling) {
            return;
        }
        polling = true;
        executor.execute(this::poll);
    }

    /** Fetches the events after the last one seen while anyone listens, and hands each on. */
    private void poll() {
        repeat(() -> !broadcastListeners.isEmpty() || !unicastListeners.isEmpty(), () -> {
            JsonObject answer = events(lastEvent);
            String server = answer.get("server").getAsString();
            if (eventsServer != null && !eventsServer.equals(server)) {
                // another server (the setting changed, or one restarted on the same address)
                // counts its own events from its start
                answer = events(0);
            }
            eventsServer = server;
            lastEvent = answer.get("last").getAsLong();
            notifyStatus();
            for (JsonElement element : answer.getAsJsonArray("events")) {
                deliver(element.getAsJsonObject());
            }
        });
        synchronized (this) {
            polling = false;
            // a listener that came while the loop was ending found it still polling
            if (!broadcastListeners.isEmpty() || !unicastListeners.isEmpty()) {
                startPolling();
            }
        }
    }

    /** The server's events after since (-1: none), with the number of its last and its name. */
    private JsonObject events(long since) throws IOException {
        Map<String, String> query = new HashMap<>();
        query.put("since", String.valueOf(since));
        if (defaultHeaders.containsKey("uid")) {
            query.put("uid", defaultHeaders.get("uid"));
        }
        return call("GET", "/yyp/events", query).getAsJsonObject();
    }

    /** One fetch of a poll. */
    public interface Step {
        void run() throws IOException;
    }

    /**
     * While active, runs step every POLL_MILLIS, five times as long after a failure, until
     * interrupted (this channel's events and the IM stand-in's chat rooms and inbox).
     */
    public static void repeat(BooleanSupplier active, Step step) {
        while (active.getAsBoolean()) {
            long pause = POLL_MILLIS;
            try {
                step.run();
            } catch (Exception e) {
                pause = POLL_MILLIS * 5;
            }
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(JsonObject event) {
        String server = event.get("serverName").getAsString();
        String function = event.get("functionName").getAsString();
        byte[] data = Base64.getDecoder().decode(event.get("data").getAsString());
        if (event.has("groupType")) {
            long groupType = event.get("groupType").getAsLong();
            long groupId = event.get("groupId").getAsLong();
            if (!groups.contains(groupType + "_" + groupId)) {
                return;
            }
            broadcastListeners.forEach((listener, handler) ->
                    post(handler, () -> listener.onBroadcast(0, groupType, groupId, server, function, "protobuf", data)));
        } else {
            unicastListeners.forEach((listener, handler) ->
                    post(handler, () -> listener.onUnicast(0, server, function, "protobuf", data)));
        }
    }

    private void notifyStatus() {
        IChannelListener.IChannelStatusNotify listener = statusListener;
        if (listener != null) {
            post(statusHandler, () -> listener.onStatus(STATUS_BINDED));
        }
    }

    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** A failure the replacement server answered, with its code. */
    public static final class Failure extends IOException {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One HTTP exchange with the replacement server (also the chat-room stand-in's); answers its
     * anyData or throws on a failure.
     */
    public static JsonElement call(String method, String path, Map<String, ?> params) throws IOException {
        String server = System.getProperty("brilano.server");
        if (server == null || server.isEmpty()) {
            throw new IOException("no server (brilano.server)");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        boolean get = "GET".equals(method);
        URL url = new URL(server.replaceAll("/+$", "") + path + (get ? "?" + form : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        JsonObject envelope = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        int code = envelope.get("nResult").getAsInt();
        if (code != 0) {
            throw new Failure(code, envelope.get("szMsg").getAsString());
        }
        return envelope.get("anyData");
    }
}
