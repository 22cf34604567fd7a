// Stand-in for the app's backend: one request's parameters (query and url-encoded form) and token.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {
    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final String token;

    Req(Store store, HttpExchange x) throws IOException {
        this.store = store;
        token = x.getRequestHeaders().getFirst("token");
        parse(x.getRequestURI().getRawQuery());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        byte[] body = x.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Store.User user() {
        return token == null ? null : store.userByToken(token);
    }

    public Store.User requireUser() {
        Store.User u = user();
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }
}
