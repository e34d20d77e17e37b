package com.webengage.personalization.data

import android.content.Context
import com.webengage.personalization.DimensionResolver
import com.webengage.personalization.ViewMargin
import com.webengage.personalization.ViewPadding

/**
 * One node of a campaign's layout tree ("lt", "slt", "child", "cstm" and the other keys as
 * properties). The layout values below are properties under their own names; padding and margin
 * are read per side, as "paddingLeft" .. "marginBottom", each a dimension such as "8dp".
 */
class WECampaignContent {
    var layoutType: String? = null
    var subLayoutType: String? = null
    val children = ArrayList<WECampaignContent>()
    val properties = HashMap<String, Any>()
    var customData = HashMap<String, Any>()

    val callToActionId: String? get() = properties["callToActionId"]?.toString()
    val fontName: String? get() = properties["fontName"]?.toString()
    val layoutHeight: String? get() = properties["layoutHeight"]?.toString()
    val layoutWidth: String? get() = properties["layoutWidth"]?.toString()
    val gravity: String? get() = properties["gravity"]?.toString()

    /** Left and right stand for start and end too. */
    fun getLayoutPadding(context: Context): ViewPadding {
        val (left, top, right, bottom) = sides(context, "padding")
        return ViewPadding(left, top, right, bottom, left, right)
    }

    fun getLayoutMargin(context: Context): ViewMargin {
        val (left, top, right, bottom) = sides(context, "margin")
        return ViewMargin(left, top, right, bottom)
    }

    private fun sides(context: Context, name: String) = listOf("Left", "Top", "Right", "Bottom").map {
        DimensionResolver.getDimension(context, properties[name + it]?.toString(), 0)
    }
}
