/*
 * Maps "|"-separated gravity names to combined Android Gravity flags.
 */
package com.webengage.personalization

import android.view.Gravity

internal object GravityParser {
    private val gravityMap = mapOf(
        "center" to Gravity.CENTER,
        "left" to Gravity.LEFT,
        "right" to Gravity.RIGHT,
        "top" to Gravity.TOP,
        "bottom" to Gravity.BOTTOM,
        "start" to Gravity.START,
        "end" to Gravity.END
    )

    internal fun parseGravity(gravityString: String?): Int {
        var gravity = 0
        // Parts must match the keys exactly, with no trimming. Unknown parts add 0 and a null
        // string gives 0; for example, "center|top" yields CENTER or TOP.
        for (part in gravityString?.split("|") ?: return gravity) {
            gravity = gravity or (gravityMap[part] ?: 0)
        }
        return gravity
    }
}
