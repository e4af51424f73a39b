/*
 * Part of the stand-in for the app's own servers (see AppServer): the platform services' endpoints.
 * Reports (behaviour reports, reading reports, update reports) are kept in REPORTS; the update
 * server answers from data/platform/update.json and the version the app sends; the BS2 cloud
 * storage keeps what is uploaded (once or in parts) for as long as the server runs, and serves it
 * back with ranges. BS2 requests are told apart by their Host header (<bucket>.bs2ul.* / .bs2dl.*);
 * an upload needs the token the book server gave for its file name (/audio/vod_token).
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlatformEndpoints {

    /** Every report received, oldest first: "kind" plus the fields sent. */
    static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern BS2_HOST = Pattern.compile("^(.+)\\.bs2(ul|dl)\\..*$");
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<String, Map<Integer, byte[]>> UPLOADS = new ConcurrentHashMap<>();
    /** The upload tokens given, each as "<file name> <token>". */
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    private PlatformEndpoints() {
    }

    static void register(AppServer server) {
        server.route("/behavior/report", request -> {
            report("behavior", request.params);
            return "ok";
        });
        server.route("/audio/vod_token", request -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(request.params.getOrDefault("szFileName", "") + " " + token);
            return token;
        });
        server.raw(PlatformEndpoints::bs2);
        server.raw(PlatformEndpoints::update);
    }

    private static void report(String kind, Map<String, String> fields) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("kind", kind);
        record.putAll(fields);
        REPORTS.add(record);
    }

    // ---- update server and the book server's plain-text report ----

    private static boolean update(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        switch (path) {
            case "/check4update":
                return checkForUpdate(exchange, params);
            case "/update/config.xml": {
                JsonObject update = Data.json("platform/update.json").getAsJsonObject();
                String xml = "<update version=\"" + update.get("version").getAsString() + "\"><apk url=\"/update/app.apk\" hash=\""
                        + hex("MD5", apk()) + "\"/></update>";
                send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
                return true;
            }
            case "/update/app.apk":
                sendRange(exchange, apk(), null);
                return true;
            case "/report":
                // book reports carry bookId; the update library's carry pid
                report(params.containsKey("bookId") ? "book" : "update", params);
                send(exchange, 200, "application/json", "\"ok\"".getBytes(StandardCharsets.UTF_8));
                return true;
            default:
                return false;
        }
    }

    private static boolean checkForUpdate(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject update = Data.json("platform/update.json").getAsJsonObject();
        String latest = update.get("version").getAsString();
        if (compareVersions(params.getOrDefault("sv", ""), latest) >= 0) {
            send(exchange, 204, null, null);
            return true;
        }
        JsonObject description = new JsonObject();
        description.addProperty("link", update.get("link").getAsString());
        description.addProperty("note", update.get("note").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("description", description);
        answer.addProperty("r", params.getOrDefault("pid", ""));
        answer.addProperty("channelInfo", "/update/config.xml");
        answer.addProperty("cdnl", exchange.getRequestHeaders().getFirst("Host"));
        answer.addProperty("isPopup", update.get("popup").getAsInt());
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Compares dotted version numbers; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] apk() throws IOException {
        JsonObject update = Data.json("platform/update.json").getAsJsonObject();
        return Files.readAllBytes(Data.dir().resolve(update.get("apk").getAsString()));
    }

    // ---- BS2 cloud storage ----

    private static boolean bs2(HttpExchange exchange, byte[] body) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        Matcher m = BS2_HOST.matcher(host);
        if (!m.matches()) {
            return false;
        }
        String key = m.group(1) + "/" + exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = query(exchange);
        String method = exchange.getRequestMethod();
        String uploadId = params.get("uploadid");
        if ("dl".equals(m.group(2))) {
            byte[] data = OBJECTS.get(key);
            if (data == null) {
                send(exchange, 404, null, null);
            } else {
                sendRange(exchange, data, "\"" + hex("SHA-1", data) + "\"");
            }
        } else if (!TOKENS.contains(exchange.getRequestURI().getPath().substring(1) + " " + exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 403, null, null);
        } else if ("DELETE".equals(method)) {
            send(exchange, OBJECTS.remove(key) == null ? 404 : 200, null, null);
        } else if ("POST".equals(method) && params.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            UPLOADS.put(id, new TreeMap<>());
            sendJson(exchange, zone(host, id, -1, 0));
        } else if (uploadId != null && !UPLOADS.containsKey(uploadId)) {
            send(exchange, 404, null, null);
        } else if ("GET".equals(method) && params.containsKey("getlastpart")) {
            Map<Integer, byte[]> parts = UPLOADS.get(uploadId);
            long size = 0;
            int last = -1;
            for (Map.Entry<Integer, byte[]> part : parts.entrySet()) {
                size += part.getValue().length;
                last = part.getKey();
            }
            sendJson(exchange, zone(host, uploadId, last, size));
        } else if ("PUT".equals(method) && uploadId != null) {
            UPLOADS.get(uploadId).put(Integer.parseInt(params.get("partnumber")), body);
            send(exchange, 200, null, null);
        } else if ("POST".equals(method) && uploadId != null) {
            int count = AppServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("partcount").getAsInt();
            Map<Integer, byte[]> parts = UPLOADS.remove(uploadId);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                byte[] part = parts.get(i);
                if (part == null) {
                    send(exchange, 400, null, null);
                    return true;
                }
                whole.write(part);
            }
            stored(exchange, key, whole.toByteArray());
        } else if ("PUT".equals(method)) {
            stored(exchange, key, body);
        } else {
            send(exchange, 400, null, null);
        }
        return true;
    }

    private static JsonObject zone(String host, String uploadId, int partNumber, long size) {
        JsonObject answer = new JsonObject();
        answer.addProperty("zone", host);
        answer.addProperty("uploadid", uploadId);
        answer.addProperty("partnumber", partNumber);
        answer.addProperty("currentsize", size);
        return answer;
    }

    private static void stored(HttpExchange exchange, String key, byte[] data) throws IOException {
        OBJECTS.put(key, data);
        exchange.getResponseHeaders().set("ETag", hex("MD5", data));
        exchange.getResponseHeaders().set("x-bs2-filename", key.substring(key.indexOf('/') + 1));
        send(exchange, 200, null, null);
    }

    // ---- plumbing ----

    /** Answers data, or the part a "Range: bytes=N-" header asks for (206). */
    private static void sendRange(HttpExchange exchange, byte[] data, String etag) throws IOException {
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", etag);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring("bytes=".length(), range.indexOf('-'));
            from = Math.min(data.length, start.isEmpty() ? 0 : Integer.parseInt(start));
        }
        byte[] part = Arrays.copyOfRange(data, from, data.length);
        if (range != null && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        send(exchange, from > 0 ? 206 : 200, "application/octet-stream", part);
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null || status == 204) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        AppServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
