package com.webengage.personalization.data

/**
 * A campaign parsed for the placeholder [targetViewId]: the page tag of its template and the root
 * of its layout tree.
 */
data class WECampaignData(
    val pageTag: String,
    val targetViewId: String,
    val content: WECampaignContent
)
