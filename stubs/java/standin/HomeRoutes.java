// Stand-in for the app's backend: the home tab (updates, ranks, recommend, banners, categories, ads, joint-member offer).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class HomeRoutes implements Routes {
    public final JsonObject seed = Seed.load("home").getAsJsonObject();
    private final JsonArray comics = seed.getAsJsonArray("comics");

    public void register(StandInServer s) {
        s.route("home/update", r -> Seed.page(updates(), r.intParam("page", 1), r.intParam("pageSize", 30)));
        s.route("home/rank", r -> seed.get("ranks"));
        s.route("home/rankDetail", r -> {
            for (JsonElement rank : seed.getAsJsonArray("ranks")) {
                if (rank.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                    JsonArray out = new JsonArray();
                    for (JsonElement id : rank.getAsJsonObject().getAsJsonArray("comics")) out.add(comic(id.getAsString()));
                    return out;
                }
            }
            throw new ApiError(404, "榜单不存在");
        });
        s.route("home/banners", r -> {
            JsonElement list = seed.getAsJsonObject("banners").get(String.valueOf(r.param("type")));
            return list == null ? new JsonArray() : list;
        });
        s.route("home/recommend", r -> Seed.page(seed.getAsJsonArray("recommend"), r.intParam("page", 1), 10));
        s.route("home/category", r -> seed.get("categories"));
        s.route("home/categoryDetails", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement c : comics) {
                if (c.getAsJsonObject().get("cat").getAsInt() == r.intParam("subTypeId", 0)) all.add(c);
            }
            JsonObject page = new JsonObject();
            page.add("list", Seed.page(all, r.intParam("pageNum", 1), r.intParam("pageSize", 30)));
            return page;
        });
        s.route("home/ad", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement ad : seed.getAsJsonArray("ads")) {
                if (ad.getAsJsonObject().get("adId").getAsString().equals(r.param("type"))) out.add(ad);
            }
            return out;
        });
        s.route("home/jointMember", r -> {
            r.requireUser();
            return seed.get("joint");
        });
    }

    /** The newest three chapters of every comic, newest first. */
    private JsonArray updates() {
        JsonArray out = new JsonArray();
        for (int n = 3; n >= 1; n--) {
            for (JsonElement e : comics) {
                JsonObject c = e.getAsJsonObject(), u = new JsonObject();
                u.addProperty("bookId", c.get("id").getAsString());
                u.addProperty("chapterId", c.get("id").getAsString() + "-" + n);
                u.addProperty("title", c.get("title").getAsString());
                u.addProperty("chapter", "第" + n + "话");
                out.add(u);
            }
        }
        return out;
    }

    private JsonElement comic(String id) {
        for (JsonElement c : comics) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c;
        }
        throw new ApiError(404, "漫画不存在");
    }
}
