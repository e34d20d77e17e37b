/*
 * Converts dimension strings such as "16dp", "4px", "14sp", "16" or "match_parent" into integer
 * sizes. Each result is cached in a 20-entry LRU map keyed by the original string, and any
 * exception yields the caller's default without conversion.
 */
package com.webengage.personalization

import android.content.Context
import android.view.ViewGroup
import androidx.collection.LruCache

internal object DimensionResolver {
    private val dimenCache = LruCache<String, Int>(20)

    init {
        // Precache commonly used dimensions
        dimenCache.put("match_parent", ViewGroup.LayoutParams.MATCH_PARENT)
        dimenCache.put("wrap_content", ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    internal fun getDimension(context: Context, dimension: String?, defaultValue: Int): Int {
        if (dimension.isNullOrBlank()) return defaultValue
        // The unit is taken from the last two characters. A string with no recognised unit is read
        // as a whole number of dp, so "16" and "16dp" resolve alike.
        if (dimension.contains("dp") || dimension.contains("sp") || dimension.contains("px"))
            return try {
                dimenCache[dimension] ?: {
                    // A non-numeric prefix falls back to defaultValue, which is then converted in
                    // the suffix unit: "xdp" with a default of 10 becomes 10 dp in pixels and is
                    // cached under "xdp".
                    val integerValue = dimension.substring(0, dimension.length - 2).toIntOrNull()
                        ?: defaultValue
                    when (dimension.substring(dimension.length - 2, dimension.length)) {
                        "px" -> resolvePx(integerValue, dimension, context)
                        "dp" -> resolveDp(integerValue, dimension, context)
                        "sp" -> resolveSp(integerValue, dimension, context)
                        else -> defaultValue
                    }
                }.invoke()
            } catch (ignore: Exception) {
                defaultValue
            }
        else return try {
            dimenCache[dimension]
                ?: resolveDp(dimension.toIntOrNull() ?: defaultValue, dimension, context)
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun resolvePx(value: Int, dimension: String, context: Context): Int {
        dimenCache.put(dimension, ViewUtils.toPx(context, value.toFloat()))
        return dimenCache[dimension] ?: 0
    }

    fun resolveDp(value: Int, dimension: String, context: Context): Int {
        dimenCache.put(dimension, ViewUtils.dpToPx(context, value.toFloat()))
        return dimenCache[dimension] ?: 0
    }

    fun resolveSp(value: Int, dimension: String, context: Context): Int {
        // sp values are stored unconverted, so "14sp" resolves to 14.
        dimenCache.put(dimension, value)
        return dimenCache[dimension] ?: 0
    }
}
