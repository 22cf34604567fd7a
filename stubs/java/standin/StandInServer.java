// Stand-in for the app's backend: an HTTP server on 127.0.0.1 answering {"code","msg","data"} envelopes.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Handlers run one at a time on the server's thread. */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Routes> groups = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        for (Routes r : new Routes[]{new HomeRoutes(), new FreeRoutes(), new MessageRoutes(), new MineRoutes(),
                new PayRoutes(), new VideoRoutes(), new LoginRoutes(), new PrivacyRoutes(), new ComicRoutes()}) {
            groups.put(r.getClass(), r);
            r.register(this);
        }
        http.start();
    }

    /** Starts on port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** path without leading slash, e.g. "home/update"; any HTTP method. */
    public void route(String path, Handler h) {
        handlers.put(path, h);
    }

    public <T extends Routes> T routes(Class<T> type) {
        return type.cast(groups.get(type));
    }

    private void serve(HttpExchange x) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            Handler h = handlers.get(x.getRequestURI().getPath().replaceFirst("^/+", ""));
            if (h == null) {
                status = 404;
                body = envelope(404, "not found", null);
            } else {
                body = envelope(200, "ok", h.handle(new Req(store, x)));
            }
        } catch (ApiError e) {
            body = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            status = 500;
            body = envelope(500, String.valueOf(e), null);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }
}
