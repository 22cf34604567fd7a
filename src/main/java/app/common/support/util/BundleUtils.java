package app.common.support.util;

import android.content.Context;

import java.util.Objects;

/** Cache keys and the cache write: a value is stored in the preferences file named by its key, under that key (CacheUtils.load reads it). */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** The cache key of one list of one screen: the screen's class, then the list's name. */
    public static String buildKey(Class<?> owner, StringBuilder sb, String name) {
        return sb.append(owner).append(name).toString();
    }

    /** Checks context, title and content (each named for its message), then stores value under key in preferences file file. */
    public static void putPreference(Context context, String contextName, String title, String titleName, String content,
                                     String contentName, String file, int mode, String key, String value) {
        Objects.requireNonNull(context, contextName);
        Objects.requireNonNull(title, titleName);
        Objects.requireNonNull(content, contentName);
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }
}
