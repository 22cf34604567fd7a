// Stand-in for the app's backend: suggested comics, follows kept per user, comments (a book's apart from its chapters'), paged.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ComicRoutes implements Routes {
    private static final int PAGE_SIZE = 10;
    /** The comic ids each user (by id) follows. */
    public final Map<Integer, Set<String>> follows = new HashMap<>();
    /** Comments, oldest first, under "bookId" (on the book) or "bookId/chapterId" (on a chapter). */
    public final Map<String, JsonArray> comments = new HashMap<>();

    public void register(StandInServer s) {
        JsonObject seed = Seed.load("comic").getAsJsonObject();
        seed.getAsJsonObject("comments").entrySet().forEach(e -> comments.put(e.getKey(), e.getValue().getAsJsonArray()));
        s.route("comic/like", r -> seed.get("like"));
        s.route("comic/follow", r -> {
            follows.computeIfAbsent(r.requireUser().id, id -> new HashSet<>()).add(r.param("workId"));
            return r.param("workId");
        });
        s.route("comic/unfollow", r -> {
            follows.computeIfAbsent(r.requireUser().id, id -> new HashSet<>()).remove(r.param("workId"));
            return r.param("workId");
        });
        s.route("comment/send", r -> {
            Store.User u = r.requireUser();
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(400, "评论不能为空");
            JsonObject c = new JsonObject();
            c.add("nickname", u.info.get("nickname"));
            c.addProperty("content", content);
            comments.computeIfAbsent(key(r.param("bookId"), r.param("chapterId")), k -> new JsonArray()).add(c);
            return c;
        });
        s.route("comment/list", r -> {
            JsonArray all = comments.getOrDefault(key(r.param("bookId"),
                    r.intParam("chapterType", 0) == 0 ? null : r.param("chapterId")), new JsonArray());
            JsonArray newest = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) newest.add(all.get(i));
            return Seed.page(newest, r.intParam("page", 1), PAGE_SIZE);
        });
    }

    private static String key(String bookId, String chapterId) {
        return chapterId == null ? bookId : bookId + "/" + chapterId;
    }
}
