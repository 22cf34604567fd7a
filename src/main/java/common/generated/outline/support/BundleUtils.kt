/*
 * Builds a two-entry Bundle, or an insertion-ordered map, from two key/value pairs. If the keys
 * are equal, only the second value is kept.
 */
package common.generated.outline.support

import android.os.Bundle

object BundleUtils {
    fun bundleOf(k1: String, v1: String, k2: String, v2: String) = Bundle().apply {
        putString(k1, v1)
        putString(k2, v2)
    }

    fun toLinkedMap(k1: String, v1: String, k2: String, v2: String) = linkedMapOf(k1 to v1, k2 to v2)
}
