/*
 * Keeps process-wide, in-memory state keyed by string id: placeholder callbacks held only through
 * weak references, cached WEProperty objects and a set of values marked as seen. clearAll empties
 * all three but leaves the enabled flag as it is.
 */
package com.webengage.personalization

import com.webengage.personalization.callbacks.WEPlaceholderCallback
import com.webengage.sdk.android.Logger
import java.lang.ref.WeakReference

object PropertyRegistry {
    /**
     * Weak references let a registered callback be garbage collected. After that,
     * getPlaceholderCallback returns null for its id, although the entry stays and still counts
     * for hasPlaceholderCallbacks.
     */
    private val placeholderCallbacks = mutableMapOf<String, WeakReference<WEPlaceholderCallback>>()
    private val cachedProperties = mutableMapOf<String, WEProperty>()
    private var isEnabled: Boolean = true
    private val seenValues = mutableSetOf<String>()

    /**
     * Only stores the flag; none of the methods here consult it.
     */
    var enabled: Boolean
        get() = isEnabled
        set(value) {
            isEnabled = value
        }

    fun clearAll() {
        Logger.d("WebEngage-Inline", "PropertyRegistry: clear data")
        placeholderCallbacks.clear()
        cachedProperties.clear()
        seenValues.clear()
    }

    fun removePlaceholderCallback(id: String) {
        if (placeholderCallbacks.containsKey(id)) {
            placeholderCallbacks.remove(id)
        }
    }

    fun registerPlaceholderCallback(id: String, wePlaceholderCallback: WEPlaceholderCallback) {
        // Registering an id again replaces its earlier callback.
        placeholderCallbacks[id] = WeakReference(wePlaceholderCallback)
    }

    fun cacheProperty(id: String, property: WEProperty) {
        Logger.d("WebEngage-Inline", "PropertyRegistry: Caching property for $id")
        cachedProperties[id] = property
    }

    fun hasPlaceholderCallbacks(): Boolean {
        return placeholderCallbacks.isNotEmpty()
    }

    fun getCachedProperty(id: String): WEProperty? {
        Logger.d(
            "WebEngage-Inline",
            "PropertyRegistry: Fetching cached property for $id isFound: ${cachedProperties[id] != null}"
        )
        return cachedProperties[id]
    }

    fun getPlaceholderCallback(id: String): WEPlaceholderCallback? {
        return placeholderCallbacks[id]?.get()
    }

    fun containsSeenValue(value: String): Boolean {
        return seenValues.contains(value)
    }

    fun addSeenValue(value: String) {
        seenValues.add(value)
    }
}
