// Stand-in for the app's backend: seed data read from the class path (standin/seed/<area>.json).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class Seed {
    public static JsonElement load(String area) {
        String path = "standin/seed/" + area + ".json";
        InputStream in = Seed.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("missing " + path);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Items of one page (page starts at 1). */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }
}
