/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here. It carries the
 * chat-room calls to the replacement server over HTTP (POST /hummer/<call>) and fetches the events of
 * the rooms one is in from /hummer/events while one is in any. The exchange with the server is the
 * service channel stand-in's (YYServiceCore.call).
 */
package com.syroren.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.platform.baseservice.YYServiceCore;

import java.io.IOException;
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

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hummer");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Long> rooms = ConcurrentHashMap.newKeySet();
    private Consumer<JsonObject> eventSink;
    private boolean polling;
    private long lastEvent = -1;
    /** The name of the server whose event numbers lastEvent counts. */
    private String eventsServer;

    void setEventSink(Consumer<JsonObject> sink) {
        eventSink = sink;
    }

    /** Runs the call off the caller's thread; answers the envelope's anyData, or the failure. */
    void call(String name, Map<String, Object> params, Answer answer, Consumer<Error> failure) {
        executor.execute(() -> {
            JsonElement data;
            try {
                data = post("/hummer/" + name, params);
            } catch (YYServiceCore.Failure e) {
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
        YYServiceCore.repeat(() -> !rooms.isEmpty(), () -> {
            JsonObject answer = events(lastEvent);
            String server = answer.get("server").getAsString();
            if (eventsServer != null && !eventsServer.equals(server)) {
                // another server (one restarted on the same address too) counts its events from 0
                answer = events(0);
            }
            eventsServer = server;
            lastEvent = answer.get("last").getAsLong();
            for (JsonElement event : answer.getAsJsonArray("events")) {
                if (eventSink != null) {
                    eventSink.accept(event.getAsJsonObject());
                }
            }
        });
        synchronized (this) {
            // a room entered while the loop was ending found it still polling
            polling = !rooms.isEmpty();
            if (polling) {
                executor.execute(this::poll);
            }
        }
    }

    private JsonObject events(long since) throws IOException {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("since", since);
        query.put("rooms", joined());
        return post("/hummer/events", query).getAsJsonObject();
    }

    private String joined() {
        StringBuilder out = new StringBuilder();
        for (long room : rooms) {
            out.append(out.length() == 0 ? "" : ",").append(room);
        }
        return out.toString();
    }

    private static JsonElement post(String path, Map<String, Object> params) throws IOException {
        return YYServiceCore.call("POST", path, params);
    }
}
