// Stand-in for the app's backend: the Mine page's routes (user refresh, message count, feedback, settings, profile edit) and the app's config.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MineRoutes implements Routes {
    /** Feedback as sent: userId, content, contact. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** The config every start reads, from the seed. */
    public final JsonObject config = Seed.load("config").getAsJsonObject();

    public void register(StandInServer s) {
        s.route("mine/userInfo", r -> r.requireUser().info);
        s.route("mine/messageInfo", r -> {
            int unread = 0;
            for (JsonElement m : s.routes(MessageRoutes.class).interact(r.requireUser())) {
                if (!m.getAsJsonObject().get("read").getAsBoolean()) unread++;
            }
            JsonObject info = new JsonObject();
            info.addProperty("messageCount", unread);
            return info;
        });
        s.route("mine/feedback", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.requireUser().id);
            f.addProperty("content", r.param("content"));
            f.addProperty("contact", r.param("contact"));
            feedback.add(f);
            return null;
        });
        s.route("mine/setting", r -> Seed.load("mine"));
        s.route("app/config", r -> config);
        s.route("mine/editUser", r -> {
            JsonObject info = r.requireUser().info;
            info.addProperty("nickname", r.param("nickname"));
            info.addProperty("username", r.param("nickname"));
            info.addProperty("gender", r.intParam("gender", 0));
            info.addProperty("sign", r.param("sign"));
            return null;
        });
    }
}
