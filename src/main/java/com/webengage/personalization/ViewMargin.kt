/*
 * Immutable per-side margin values, each defaulting to zero.
 */
package com.webengage.personalization

data class ViewMargin(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)
