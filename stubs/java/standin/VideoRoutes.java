// Stand-in for the app's backend: the short-video feed, for members only, as Base64 of a JSON array of ids.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

public final class VideoRoutes implements Routes {
    private static final Set<Integer> MEMBERS = Set.of(2, 3, 4, 5, 7, 10);
    private final JsonArray ids = Seed.load("video").getAsJsonArray();

    public void register(StandInServer s) {
        s.route("video/list", r -> {
            JsonElement vip = r.requireUser().info.get("isvip");
            if (vip == null || !MEMBERS.contains(vip.getAsInt())) throw new ApiError(403, "请先开通VIP");
            String page = Seed.page(ids, r.intParam("page", 1), r.intParam("size", 30)).toString();
            return Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8));
        });
    }
}
