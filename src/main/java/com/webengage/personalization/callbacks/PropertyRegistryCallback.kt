package com.webengage.personalization.callbacks

import com.webengage.personalization.WEProperty

/** Told of each property rendered into its placeholder, so that a plugin can track what it shows. */
interface PropertyRegistryCallback {
    fun onPropertyRendered(property: WEProperty)
}
