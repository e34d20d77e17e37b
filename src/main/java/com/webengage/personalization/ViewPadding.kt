/*
 * Per-side padding plus start and end, all defaulting to zero.
 */
package com.webengage.personalization

data class ViewPadding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
    val start: Int = 0,
    val end: Int = 0
)
