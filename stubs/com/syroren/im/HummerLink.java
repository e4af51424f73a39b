/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here. It carries the
 * chat-room calls to the replacement server over HTTP (POST /hummer/<call>) and fetches the events of
 * the rooms one is in from /hummer/events while one is in any. The server's address (host:port) is
 * the system property yyservice.address, the same as the service channel's.
 */
package com.syroren.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

final class HummerLink {
    interface Answer {
        void onAnswer(JsonElement data);
    }

    private static final long POLL_MILLIS = 200;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hummer");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Long> rooms = ConcurrentHashMap.newKeySet();
    private Consumer<JsonObject> eventSink;
    private boolean polling;
    private long lastEvent = -1;

    void setEventSink(Consumer<JsonObject> sink) {
        eventSink = sink;
    }

    /** Runs the call off the caller's thread; answers the envelope's anyData, or the failure. */
    void call(String name, Map<String, Object> params, Answer answer, Consumer<Error> failure) {
        executor.execute(() -> {
            JsonElement data;
            try {
                data = post("/hummer/" + name, params);
            } catch (HummerFailure e) {
                failure.accept(new Error(e.code, e.getMessage()));
                return;
            } catch (IOException e) {
                failure.accept(new Error(-1, String.valueOf(e.getMessage())));
                return;
            }
            answer.onAnswer(data);
        });
    }

    void entered(long roomId) {
        rooms.add(roomId);
        synchronized (this) {
            if (!polling) {
                polling = true;
                executor.execute(this::poll);
            }
        }
    }

    void left(long roomId) {
        rooms.remove(roomId);
    }

    private void poll() {
        while (!rooms.isEmpty()) {
            try {
                Map<String, Object> query = new LinkedHashMap<>();
                query.put("since", lastEvent);
                query.put("rooms", joined());
                JsonObject answer = post("/hummer/events", query).getAsJsonObject();
                lastEvent = answer.get("last").getAsLong();
                for (JsonElement event : answer.getAsJsonArray("events")) {
                    if (eventSink != null) {
                        eventSink.accept(event.getAsJsonObject());
                    }
                }
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(POLL_MILLIS * 5);
                } catch (InterruptedException interrupted) {
                    break;
                }
            }
        }
        synchronized (this) {
            polling = false;
        }
    }

    private String joined() {
        StringBuilder out = new StringBuilder();
        for (long room : rooms) {
            out.append(out.length() == 0 ? "" : ",").append(room);
        }
        return out.toString();
    }

    private static final class HummerFailure extends IOException {
        final int code;

        HummerFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JsonElement post(String path, Map<String, Object> params) throws IOException {
        String address = System.getProperty("yyservice.address");
        if (address == null || address.isEmpty()) {
            throw new IOException("no server address (yyservice.address)");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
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
            throw new HummerFailure(code, envelope.get("szMsg").getAsString());
        }
        return envelope.get("anyData");
    }
}
