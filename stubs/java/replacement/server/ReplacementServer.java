// Stand-in for the app's server (not rebuilt): a small local HTTP server on 127.0.0.1 that answers
// every request the app makes ({code,msg,body} JSON, form or query parameters, the SSE chat), with
// its state in memory. The app reaches it when the system property app.server.url is set to getUrl().
// Started by Main (a program) or by tests through start(port).
package replacement.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    static final String ANY = "*";

    /** One received request, kept for tests. */
    public record Request(String method, String path, Map<String, String> params, Map<String, String> headers,
                          long time) {}

    /** A request being answered. */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> params;
        final String body;

        Call(HttpExchange exchange, String method, String path, Map<String, String> params, String body) {
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Handler {
        /** Returns the response object (sent as JSON), or null when the handler answered itself. */
        Object handle(Call call) throws IOException;
    }

    private record Route(String method, Handler handler) {}

    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Store store = new Store();
    private final Path dataDir;
    private HttpServer http;
    private final int port;
    private final ExecutorService executor;
    final JSONObject settings;
    final JSONArray pushTasks;

    private ReplacementServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.settings = JSON.parseObject(readData("settings.json"));
        this.pushTasks = JSON.parseObject(readData("push_tasks.json")).getJSONArray("tasks");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http = listen(port);
        this.port = http.getAddress().getPort();
        AccountApi.register(this);
        MeritApi.register(this);
        AiApi.register(this);
        ConfigApi.register(this);
    }

    // ---- API for tests and for main ----

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port. Data files come from the directory in
     * the system property app.server.data if set, else as readData says.
     */
    public static ReplacementServer start(int port) {
        String dir = System.getProperty("app.server.data");
        return start(port, dir == null || dir.isBlank() ? null : Path.of(dir));
    }

    /** As start(port), reading settings.json, push_tasks.json and ad_strategy.json from dataDir first. */
    public static ReplacementServer start(int port, Path dataDir) {
        try {
            ReplacementServer m = new ReplacementServer(port, dataDir);
            m.http.start();
            return m;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Goes down: stops listening, so connections are refused, until up() (state is kept). */
    public synchronized void down() {
        http.stop(0);
    }

    /** Listens again on the same port after down(). */
    public synchronized void up() {
        try {
            http = listen(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.start();
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        return server;
    }

    /** Accounts, merits, PK rounds, answer counts, reports and chats (read-only views). */
    public Store store() {
        return store;
    }

    /** Every request received, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Sets the channels for which the business config turns the third tab into the merit rank. */
    public void setNavRank(String... channels) {
        synchronized (settings) {
            settings.put("nav_rank", List.of(channels));
        }
    }

    /** Replaces the local notification tasks served by /bizapi/muyu/push/list (push_tasks.json "tasks" form). */
    public void setPushTasks(String tasksJson) {
        synchronized (pushTasks) {
            pushTasks.clear();
            pushTasks.addAll(JSON.parseArray(tasksJson));
        }
    }

    // ---- routing ----

    void route(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler));
    }

    Store st() {
        return store;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (body.trim().startsWith("{")) {
                try {
                    JSON.parseObject(body).forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
                } catch (RuntimeException ignored) {
                    // not JSON after all: the body stays available as text
                }
            } else {
                parseForm(body, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            requests.add(new Request(method, path, Collections.unmodifiableMap(new LinkedHashMap<>(params)),
                    Collections.unmodifiableMap(headers), System.currentTimeMillis()));
            Route route = routes.get(path);
            if (route == null) {
                sendJson(ex, 404, envelope(404, "not found: " + path, null));
                return;
            }
            if (!ANY.equals(route.method()) && !route.method().equals(method)
                    && !("GET".equals(route.method()) && "HEAD".equals(method))) {
                sendJson(ex, 405, envelope(405, "method not allowed: " + method, null));
                return;
            }
            Object out = route.handler().handle(new Call(ex, method, path, params, body));
            if (out != null) {
                sendJson(ex, 200, out);
            }
        } catch (RuntimeException e) {
            try {
                sendJson(ex, 500, envelope(500, String.valueOf(e), null));
            } catch (IOException ignored) {
                // the response had already begun (a stream): closing it is all that is left
            }
        } finally {
            ex.close();
        }
    }

    /** Lenient form/query parsing: values may come encoded or already decoded. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- responses ----

    static Map<String, Object> envelope(int code, String msg, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("body", body);
        return m;
    }

    static Map<String, Object> ok(Object body) {
        return envelope(0, "ok", body);
    }

    static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** An ordered map from key/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object out) throws IOException {
        byte[] bytes = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    // ---- data files ----

    /**
     * Reads a data file: from the data dir if given, else the class path (replacement/server/NAME),
     * else stubs/java/replacement/server/NAME found from the working directory or one of its parents.
     */
    String readData(String name) throws IOException {
        if (dataDir != null && Files.isRegularFile(dataDir.resolve(name))) {
            return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8);
        }
        try (InputStream in = ReplacementServer.class.getResourceAsStream(name)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/java/replacement/server").resolve(name);
            if (Files.isRegularFile(p)) {
                return Files.readString(p, StandardCharsets.UTF_8);
            }
        }
        throw new IOException("data file not found: " + name);
    }
}
