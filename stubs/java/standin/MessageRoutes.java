// Stand-in for the app's backend: each signed-in user's interaction messages, paged, with the unread count.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class MessageRoutes implements Routes {
    private final Map<Integer, JsonArray> interact = new HashMap<>();

    public void register(StandInServer s) {
        s.route("message/interact", r -> {
            JsonArray all = interact(r.requireUser());
            int unread = 0;
            for (JsonElement m : all) if (!m.getAsJsonObject().get("read").getAsBoolean()) unread++;
            JsonObject page = new JsonObject();
            page.add("list", Seed.page(all, r.intParam("page", 1), r.intParam("pageSize", 30)));
            page.addProperty("unread", unread);
            return page;
        });
    }

    /** The user's messages, newest first: the seed's, copied at the user's first request (a test may change them). */
    public synchronized JsonArray interact(Store.User user) {
        return interact.computeIfAbsent(user.id, id -> Seed.load("message").getAsJsonArray());
    }
}
