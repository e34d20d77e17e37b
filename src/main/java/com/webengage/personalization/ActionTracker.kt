package com.webengage.personalization

/**
 * Tracks clicks on rendered campaign views, with the property and variation that the campaign was
 * last rendered for.
 */
internal object ActionTracker {
    private val renderedProperties = HashMap<String, WEProperty>()

    fun onRendering(campaignId: String, property: WEProperty) {
        renderedProperties[campaignId] = property
    }

    fun trackClick(campaignId: String, actionUrl: String?, ctaId: String) {
        val property = renderedProperties[campaignId]
        PersonalizationTracker.trackEvent(
            "app_personalization_click",
            property?.id ?: "",
            property?.systemData?.get("id")?.toString() ?: "",
            campaignId,
            actionUrl?.let { mapOf("actionUrl" to it) },
            ctaId
        )
    }
}
