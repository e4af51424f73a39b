/*
 * Stand-in for the app's own HTTP servers (book server, IMNet, ad and update servers), which can't be
 * had here: a small working replacement on 127.0.0.1 built on the JDK's HTTP server and Gson. Each
 * area registers its endpoints in Endpoints; answers are computed from the data kept under
 * stubs/server/data and from the request, in the app's envelope {nResult, szMsg, anyData}.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {

    /** Answers one request; what it returns becomes anyData. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Answers a whole exchange itself (status, headers, raw body); false passes it on. */
    public interface RawHandler {
        boolean serve(HttpExchange exchange, byte[] body) throws IOException;
    }

    /** Thrown by a handler to answer with nResult = code. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler's answer sent as it is, outside the envelope: a file such as a chapter's text. */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<RawHandler> raws = new ArrayList<>();

    private AppServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with every area's endpoints. */
    private static int lastPort;

    /** Port 0 takes the port of this run's last server while it is free: base URLs that the app built once stay valid. */
    public static AppServer start(int port) throws IOException {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? lastPort : port), 0);
        } catch (BindException taken) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        }
        lastPort = http.getAddress().getPort();
        AppServer server = new AppServer(http);
        Endpoints.registerAll(server);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server on " + server.baseUrl());
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler routed at path so far (null: none), for an area that answers part of the path itself. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** Offers every request to handler first. */
    public void raw(RawHandler handler) {
        raws.add(handler);
    }

    /** Answers every path that starts with pathPrefix. */
    public void prefix(String pathPrefix, Handler handler) {
        prefixes.put(pathPrefix, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        // the server clock, in seconds, on every answer
        exchange.getResponseHeaders().set("x-yybook-response-server_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        for (RawHandler raw : raws) {
            if (raw.serve(exchange, bytes)) {
                exchange.close();
                return;
            }
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.contains("json") && !body.isEmpty()) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    request.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            parseForm(body, request.params);
        }
        Handler handler = find(request.path);
        JsonObject envelope = new JsonObject();
        int status = 200;
        if (handler == null) {
            status = 404;
            envelope.addProperty("nResult", 404);
            envelope.addProperty("szMsg", "no such endpoint: " + request.path);
        } else {
            try {
                Object data = handler.handle(request);
                if (data instanceof Raw) {
                    send(exchange, 200, ((Raw) data).type, ((Raw) data).body);
                    return;
                }
                envelope.addProperty("nResult", 0);
                envelope.addProperty("szMsg", "ok");
                envelope.add("anyData", GSON.toJsonTree(data));
            } catch (Failure f) {
                envelope.addProperty("nResult", f.code);
                envelope.addProperty("szMsg", f.getMessage());
            } catch (Exception e) {
                status = 500;
                envelope.addProperty("nResult", 500);
                envelope.addProperty("szMsg", String.valueOf(e));
            }
        }
        send(exchange, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
