// Stand-in for the app's backend: its users, made on demand by mobile number, and their sessions.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
    public static final class User {
        public int id;
        public String password;
        public String token;
        /** The UserInfo JSON the app reads. */
        public JsonObject info;
    }

    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private int nextId = 10001;

    public synchronized User userByMobile(String mobile, boolean create) {
        User u = byMobile.get(mobile);
        if (u == null && create) {
            u = new User();
            u.id = nextId++;
            String name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            JsonObject info = new JsonObject();
            info.addProperty("id", u.id);
            info.addProperty("nickname", name);
            info.addProperty("username", name);
            info.addProperty("thumb", "");
            info.addProperty("idnumber", String.valueOf(u.id));
            info.addProperty("isvip", 0);
            info.addProperty("sign", "");
            info.addProperty("score", 0);
            info.addProperty("isTourist", 0);
            info.addProperty("todaySign", 0);
            info.addProperty("privacyMode", 0);
            u.info = info;
            byMobile.put(mobile, u);
        }
        return u;
    }

    public synchronized User userByToken(String token) {
        return byToken.get(token);
    }

    public synchronized User newSession(User u) {
        if (u.token != null) byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.info.addProperty("access_token", u.token);
        byToken.put(u.token, u);
        return u;
    }
}
