// Backend stand-in for the app's servers (which cannot be had): one small HTTP server on the JDK's
// com.sun.net.httpserver, on a loopback port, serving every endpoint family the code calls (p3 app
// API, exercise API, UP91 passport, ND91 login packets, Weibo API, images) from the seed in
// seed.json and from what earlier requests stored. This file holds start/stop, routing, request
// reading and the {Code, Message, Data} envelope; each family registers its routes from its own
// handler file.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A route's work: returns the envelope's Data, or a {@link Raw} reply. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A failure answered as {Code, Message, Data:null}. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope (packets, images). */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** JSON sent as it is, without the envelope. */
        static Raw json(Object reply) {
            return new Raw(GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private static class Route {
        final String[] parts;
        final Handler handler;

        Route(String pattern, Handler handler) {
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        /** Literal segments match case-insensitively; {name} matches a number, {*name} any segment. */
        Map<String, String> match(String[] path) {
            if (path.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{*")) {
                    vars.put(parts[i].substring(2, parts[i].length() - 1), path[i]);
                } else if (parts[i].startsWith("{")) {
                    if (!path[i].matches("-?\\d+")) {
                        return null;
                    }
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One request: path variables, query and form parameters (repeated keys kept), JSON body, headers. */
    public class Call {
        final String path;
        final Map<String, String> vars;
        final Map<String, List<String>> params;
        final Map<String, List<String>> headers;
        final byte[] body;
        /** Whether the URL carried a query (the newer exercise module's client puts its parameters there). */
        final boolean query;
        private JsonElement json;

        Call(String path, Map<String, String> vars, Map<String, List<String>> params,
             Map<String, List<String>> headers, byte[] body, boolean query) {
            this.path = path;
            this.query = query;
            this.vars = vars;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public Store store() {
            return store;
        }

        public Backend backend() {
            return Backend.this;
        }

        public int var(String name) {
            return Integer.parseInt(vars.get(name));
        }

        public String text(String name) {
            return vars.get(name);
        }

        public String param(String name) {
            List<String> values = params(name);
            return values.isEmpty() ? null : values.get(0);
        }

        /** All values of a key (repeated keys), name case-insensitive. */
        public List<String> params(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    out.addAll(e.getValue());
                }
            }
            return out;
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public List<Integer> intParams(String name) {
            List<Integer> out = new ArrayList<>();
            for (String v : params(name)) {
                for (String one : v.split(",")) {
                    try {
                        out.add(Integer.parseInt(one.trim()));
                    } catch (NumberFormatException ignored) {
                        // a non-number id names no record
                    }
                }
            }
            return out;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The body parsed as JSON, or JsonNull when it is not JSON. */
        public JsonElement json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    json = text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : JsonNull.INSTANCE;
                } catch (RuntimeException e) {
                    json = JsonNull.INSTANCE;
                }
            }
            return json;
        }

        /** A member of the JSON body object, name case-insensitive, else the form/query parameter. */
        public JsonElement field(String name) {
            JsonElement j = json();
            if (j.isJsonObject()) {
                JsonElement v = Json.get(j.getAsJsonObject(), name);
                if (v != null) {
                    return v;
                }
            }
            String p = param(name);
            return p == null ? null : new com.google.gson.JsonPrimitive(p);
        }

        /** The user named by the access token (0 = no token, a guest). Unknown 401000, expired 401408. */
        public long user() throws ApiError {
            String token = param("accessToken");
            if (token == null) {
                token = param("access_token");
            }
            return store.userOfToken(token);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    final Store store;

    private Backend(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(this);
        P3Api.register(this);
        ExerciseApi.register(this);
        Passport.register(this);
        Nd91Login.register(this);
        Images.register(this);
        LessonApi.register(this);
        EduApi.register(this);
        WeiboApi.register(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts a server on the port (0 = a free one) and returns it running. */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The captcha text the server keeps for a session (passport SessionId or ND91 session code), or the SMS code for a mobile. */
    public String captchaText(String sessionId) {
        synchronized (store) {
            return store.captchas.get(sessionId);
        }
    }

    /** The question error reports the server took, as JSON. */
    public String feedbacks() {
        synchronized (store) {
            return GSON.toJson(store.feedbacks);
        }
    }

    /** Lets every access token issued so far run out, as time would. */
    public void expireTokens() {
        synchronized (store) {
            for (Store.Token t : store.tokens.values()) {
                t.created -= t.expiresIn + 1;
            }
        }
    }

    /** Binds a third party's open id to a user (null: unbinds it); gives the user it was bound to, or null. */
    public String bindThird(String openId, String userId) {
        synchronized (store) {
            Long old = userId == null ? store.bindings.remove(openId) : store.bindings.put(openId, Long.valueOf(userId));
            return old == null ? null : String.valueOf(old);
        }
    }

    public void route(String pattern, Handler handler) {
        routes.add(new Route(pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (!text.startsWith("{") && !text.startsWith("[") && text.contains("=")) {
                    parseForm(text, params);
                }
            }
            String path = exchange.getRequestURI().getPath();
            Object reply = dispatch(path, params, exchange.getRequestHeaders(), body, exchange.getRequestURI().getRawQuery() != null);
            int status = reply == null ? 404 : 200;
            if (reply == null) {
                reply = envelope(404, "no route " + path, null);
            }
            byte[] out;
            String contentType;
            if (reply instanceof Raw) {
                out = ((Raw) reply).bytes;
                contentType = ((Raw) reply).contentType;
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = GSON.toJson(envelope(500500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /** Finds the route and runs it; also used by the /multi endpoints for their inner urls. Null = no route. */
    Object dispatch(String path, Map<String, List<String>> params, Map<String, List<String>> headers, byte[] body,
                    boolean query) {
        String[] parts = path.replaceAll("/+$", "").substring(path.startsWith("/") ? 1 : 0).split("/");
        for (Route route : routes) {
            Map<String, String> vars = route.match(parts);
            if (vars != null) {
                synchronized (store) {
                    try {
                        Object data = route.handler.handle(new Call(path, vars, params, headers, body, query));
                        return data instanceof Raw ? data : envelope(0, "", data);
                    } catch (ApiError e) {
                        return envelope(e.code, e.getMessage(), null);
                    }
                }
            }
        }
        return null;
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Code", code);
        env.put("Message", message);
        env.put("Data", data);
        return env;
    }

    static void parseForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Start command: java server.Backend [port], default 8091. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Backend backend = start(port);
        System.out.println("backend stand-in listening on " + backend.baseUrl());
    }
}
