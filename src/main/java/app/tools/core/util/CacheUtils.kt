package app.tools.core.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object CacheUtils {
    /** The JSON stored in preferences file [key] under [key], read back as [type]; null when absent. */
    fun <T> load(context: Context, key: String, type: TypeToken<T>): T? =
        context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null)?.let { Gson().fromJson(it, type.type) }
}
