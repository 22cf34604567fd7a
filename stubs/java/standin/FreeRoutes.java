// Stand-in for the app's backend: the free list and the recommend lists by type, paged from the seed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class FreeRoutes implements Routes {
    private final JsonObject seed = Seed.load("free").getAsJsonObject();

    public void register(StandInServer s) {
        s.route("free/list", r -> {
            JsonObject page = new JsonObject();
            page.add("list", Seed.page(seed.getAsJsonArray("free"), r.intParam("pageNum", 1), r.intParam("pageSize", 30)));
            return page;
        });
        s.route("free/recommendList", r -> {
            JsonArray all = seed.getAsJsonObject("recommend").getAsJsonArray(String.valueOf(r.param("type")));
            return Seed.page(all == null ? new JsonArray() : all, r.intParam("page", 1), r.intParam("pageSize", 30));
        });
    }
}
