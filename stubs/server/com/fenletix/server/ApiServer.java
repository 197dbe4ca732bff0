package com.fenletix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API backend, which can't be had: a small replacement server (stubs/) on
 * the JDK's HTTP server and Gson. It serves under /api/v1/ the endpoints the current client calls
 * (shared/API.md), doing their work on in-memory data with a small seed catalogue, plus the
 * placeholder images its Images objects point at. Tests and the app's start call
 * {@code new ApiServer().start(0)}, {@link #getUrl()} and {@link #stop()}; main prints the URL.
 */
public final class ApiServer {

    static final String PREFIX = "/api/v1/";
    static final List<String> IMAGE_SIZES = Arrays.asList("x50", "x60", "x80", "x100", "x160", "x177", "x200",
            "x354", "w620", "w736", "w788", "w1472", "full", "mobile_thumb");
    /** Query parameters the client adds to every call; they never go into a next_page link. */
    private static final List<String> CLIENT_PARAMS = Arrays.asList("auth_token", "time", "client_id", "last_view",
            "page", "per_page");

    final Db db = new Db();
    final Views views = new Views(this);
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    /** Every request answered, as "METHOD path -> status", in order. */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean printLog;
    /** The app versions the settings announce: the newest release, and the oldest still served. */
    volatile String currentVersion = "1", minSupportedVersion = "1";
    private HttpServer server;
    private ExecutorService pool;
    private String root;

    public ApiServer() {
        Seed.load(db);
        new SocialRoutes(this);
        new ShopRoutes(this);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer().printLog(true).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getUrl());
    }

    /** Whether each request is also printed as it is answered. */
    public ApiServer printLog(boolean print) {
        printLog = print;
        return this;
    }

    /** Announces a new release of the app in the settings, as publishing one does. */
    public ApiServer release(String current, String minSupported) {
        currentVersion = current;
        minSupportedVersion = minSupported;
        return this;
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Starts on the loopback interface; port 0 picks a free port. */
    public synchronized ApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The API base, e.g. http://127.0.0.1:PORT/api/v1/ (ends with a slash). */
    public String getUrl() {
        return root + PREFIX.substring(1);
    }

    /** The server's own web root, for object_url links. */
    String root() {
        return root;
    }

    // ---- routing

    interface Handler {
        Object run(Req r) throws Exception;
    }

    private static final class Route {
        String method;
        String[] parts;
        boolean auth, locked;
        Handler handler;
    }

    /** Registers a handler; ":name" segments are parameters, "GET|POST" several methods. */
    void on(String methods, String pattern, boolean auth, Handler h) {
        add(methods, pattern, auth, true, h);
    }

    /** An unlocked handler runs without holding the data's monitor (it takes it itself). */
    void add(String methods, String pattern, boolean auth, boolean locked, Handler h) {
        for (String m : methods.split("\\|")) {
            Route route = new Route();
            route.method = m;
            route.parts = pattern.split("/");
            route.auth = auth;
            route.locked = locked;
            route.handler = h;
            routes.add(route);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(this, ex);
            out = r.path.startsWith("images/") ? image(r) : dispatch(r);
        } catch (ApiError e) {
            out = e;
        } catch (Throwable t) {
            t.printStackTrace();
            out = new ApiError(500, "Server error: " + t);
        }
        int status = 200;
        byte[] data;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
        } else if (out instanceof ApiError) {
            status = ((ApiError) out).status;
            data = ((ApiError) out).json().toString().getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject json = out == null ? new JsonObject() : (JsonObject) out;
            if (!json.has("status")) {
                json.addProperty("status", "ok");
            }
            data = json.toString().getBytes(StandardCharsets.UTF_8);
        }
        String line = ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status;
        log.add(line);
        if (printLog) {
            System.out.println("[api] " + line);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private Object dispatch(Req r) throws Exception {
        Route best = null;
        int bestLiterals = -1;
        boolean pathKnown = false;
        String[] segs = r.path.isEmpty() ? new String[0] : r.path.split("/");
        for (Route route : routes) {
            if (route.parts.length != segs.length) {
                continue;
            }
            int literals = 0;
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (route.parts[i].startsWith(":")) {
                    continue;
                }
                match = route.parts[i].equals(segs[i]);
                literals++;
            }
            if (!match) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(r.method) && literals > bestLiterals) {
                best = route;
                bestLiterals = literals;
            }
        }
        if (best == null) {
            throw pathKnown ? new ApiError(405, "Method not allowed: " + r.method + " " + r.path)
                    : new ApiError(404, "Not found: " + r.path);
        }
        for (int i = 0; i < segs.length; i++) {
            if (best.parts[i].startsWith(":")) {
                r.params.put(best.parts[i].substring(1), segs[i]);
            }
        }
        synchronized (db) {
            r.user = db.users.get(db.tokens.get(r.q("auth_token")));
            if (best.auth && r.user == null) {
                // 403 rather than 401: the JDK's HttpURLConnection, which carries the client's calls here,
                // gives no body for a 401 answer to a request that sends one.
                throw new ApiError(403, "You need to sign in first");
            }
            if (best.locked) {
                return best.handler.run(r);
            }
        }
        return best.handler.run(r);
    }

    // ---- paging

    /** One page of a list as BasePagedResponse reads it, the items under key. */
    <T> JsonObject page(Req r, List<T> all, String key, Function<T, JsonElement> f) {
        int perPage = Math.max(1, Math.min(100, r.intQ("per_page", 20)));
        int total = all.size();
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        int page = Math.max(1, r.intQ("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            items.add(f.apply(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("total_pages", pages);
        o.addProperty("current_item_count", items.size());
        if (page < pages) {
            o.addProperty("next_page", pageLink(r, page + 1, perPage));
        }
        if (page > 1) {
            o.addProperty("previous_page", pageLink(r, page - 1, perPage));
        }
        if (r.user != null) {
            o.add("me", views.user(r.user, r.user));
        }
        o.add(key, items);
        return o;
    }

    private static String pageLink(Req r, int page, int perPage) {
        StringBuilder sb = new StringBuilder(r.path).append('?');
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (!CLIENT_PARAMS.contains(e.getKey())) {
                sb.append(enc(e.getKey())).append('=').append(enc(e.getValue())).append('&');
            }
        }
        return sb.append("page=").append(page).append("&per_page=").append(perPage).toString();
    }

    /** Keeps a link free of %-escapes where it can: spaces become '+', URL-safe characters stay. */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("%2C", ",").replace("%2F", "/").replace("%3A", ":");
    }

    // ---- images

    /** images/{kind}/{key}/{size}.png: a user's uploaded avatar, else a solid placeholder. */
    private Raw image(Req r) throws IOException {
        String[] p = r.path.split("/");
        if (p.length != 4) {
            throw new ApiError(404, "No such image");
        }
        if (p[1].equals("avatar")) {
            synchronized (db) {
                Db.User u = db.users.get(p[2].split("-")[0]);
                if (u != null && u.avatar != null) {
                    return new Raw(u.avatar, "image/jpeg");
                }
            }
        }
        String label = p[3].replace(".png", "");
        int size = label.matches("[xw]\\d+") ? Math.min(600, Integer.parseInt(label.substring(1))) : 320;
        int rgb = Color.HSBtoRGB(((p[1] + p[2]).hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        String cacheKey = rgb + "/" + size;
        synchronized (imageCache) {
            byte[] png = imageCache.get(cacheKey);
            if (png == null) {
                BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(rgb));
                g.fillRect(0, 0, size, size);
                g.dispose();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bos);
                png = bos.toByteArray();
                imageCache.put(cacheKey, png);
            }
            return new Raw(png, "image/png");
        }
    }

    /** An Images object: every size label, each pointing at this server. */
    JsonObject images(String kind, String key) {
        JsonObject o = new JsonObject();
        for (String size : IMAGE_SIZES) {
            o.addProperty(size, getUrl() + "images/" + kind + "/" + key + "/" + size + ".png");
        }
        return o;
    }

    // ---- JSON helpers

    /** ISO-8601 in UTC to the second, e.g. 2024-01-02T03:04:05Z. */
    static String iso(Date d) {
        return d.toInstant().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], json(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Date) {
            return new JsonPrimitive(iso((Date) v));
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) {
            a.add(f.apply(t));
        }
        return a;
    }

    // ---- request, errors, raw bodies

    /** An error answer: {"status":"error","errors":[{"message":...}]} with an HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final List<String> messages;

        ApiError(int status, String... messages) {
            super(messages.length > 0 ? messages[0] : "error");
            this.status = status;
            this.messages = Arrays.asList(messages);
        }

        JsonObject json() {
            JsonArray errors = new JsonArray();
            for (String m : messages) {
                errors.add(o("message", m));
            }
            return o("status", "error", "errors", errors);
        }
    }

    static final class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** One request: method, normalised path below /api/v1/, query, body (JSON, form or multipart). */
    static final class Req {
        final ApiServer server;
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonObject body = new JsonObject();
        Db.User user;

        Req(ApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod().toUpperCase();
            String full = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (!full.startsWith(PREFIX)) {
                throw new ApiError(404, "Not found: " + full);
            }
            path = full.substring(PREFIX.length()).replaceAll("^/+|/+$", "");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = dec(eq < 0 ? pair : pair.substring(0, eq));
                    if (!k.isEmpty() && !query.containsKey(k)) {
                        query.put(k, eq < 0 ? "" : dec(pair.substring(eq + 1)));
                    }
                }
            }
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            byte[] data = ex.getRequestBody().readAllBytes();
            String type = headers.getOrDefault("content-type", "");
            String text = new String(data, StandardCharsets.UTF_8).trim();
            if (type.toLowerCase().startsWith("multipart/")) {
                multipart(data, type);
            } else if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            } else if (!text.isEmpty() && !text.startsWith("[")) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        putForm(body, dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                    }
                }
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** Form keys like user[username] or ids[] become nested objects and arrays. */
        private static void putForm(JsonObject root, String key, String value) {
            int b = key.indexOf('[');
            if (b < 0) {
                root.addProperty(key, value);
                return;
            }
            String head = key.substring(0, b);
            String rest = key.substring(b + 1).replaceFirst("]", "");
            if (rest.isEmpty()) {
                if (!root.has(head)) {
                    root.add(head, new JsonArray());
                }
                root.getAsJsonArray(head).add(value);
                return;
            }
            if (!root.has(head) || !root.get(head).isJsonObject()) {
                root.add(head, new JsonObject());
            }
            putForm(root.getAsJsonObject(head), rest, value);
        }

        private void multipart(byte[] data, String type) {
            String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            String latin = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : latin.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String content = part.substring(headEnd + 4).replaceAll("\r\n$", "");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    body.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int intQ(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** A body value (dotted names reach into nested objects), else the query value. */
        String s(String name) {
            JsonElement e = el(name);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
            return name.contains(".") ? null : q(name);
        }

        JsonElement el(String name) {
            JsonElement e = body;
            for (String k : name.split("\\.")) {
                if (e == null || !e.isJsonObject()) {
                    return null;
                }
                e = e.getAsJsonObject().get(k);
            }
            return e == null || e.isJsonNull() ? null : e;
        }

        /** A required value, else a 422 error naming it. */
        String need(String name, String label) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(422, label + " can't be blank");
            }
            return v.trim();
        }

        boolean flag(String name) {
            String v = s(name);
            return v != null && (v.equals("true") || v.equals("1"));
        }

        Db.User me() {
            if (user == null) {
                throw new ApiError(403, "You need to sign in first");
            }
            return user;
        }

        /** A user named by id or username in a body or query value. */
        Db.User userParam2(String idOrName) {
            Db.User u = server.db.user(idOrName);
            if (u == null) {
                throw new ApiError(404, "User not found");
            }
            return u;
        }

        /** The path user: "me" is the caller. */
        Db.User userParam(String name) {
            String id = p(name);
            Db.User u = "me".equals(id) ? me() : server.db.user(id);
            if (u == null) {
                throw new ApiError(404, "User not found");
            }
            return u;
        }
    }
}
