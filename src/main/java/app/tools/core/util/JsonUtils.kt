package app.tools.core.util

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    /** JSON text of obj; null for null. */
    @JvmStatic fun toJson(obj: Any?): String? = obj?.let { gson.toJson(it) }
}
