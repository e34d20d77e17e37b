/*
 * Reports personalization analytics through the WebEngage SDK's system event tracking. Each method
 * fills a map of system fields keyed p_id, id and experiment_id. Impressions are first
 * deduplicated through PropertyRegistry, and failures are logged before being sent.
 */
package com.webengage.personalization

import com.webengage.sdk.android.Logger
import com.webengage.sdk.android.WebEngage
import java.util.LinkedHashMap

object PersonalizationTracker {
    fun trackEvent(eventName: String,
                   pId: String,
                   variationId: String,
                   campaignId: String,
                   attributes: Map<String, Any>? = null,
                   actionId: String? = null) {
        // A LinkedHashMap keeps the fields in insertion order, and actionId is added only when
        // given.
        val systemData: MutableMap<String, String> = LinkedHashMap()
        systemData["p_id"] = pId
        systemData["id"] = variationId
        systemData["experiment_id"] = campaignId
        if (actionId != null) {
            systemData["actionId"] = actionId
        }
        WebEngage.get().analytics().trackSystem(eventName, systemData, attributes)
    }

    /**
     * Sends "app_personalization_view" for a rendered property once per property, campaign and
     * variation.
     */
    fun trackImpression(property: WEProperty) {
        val variationId = property.systemData["id"]?.toString() ?: ""
        val campaignId = property.systemData["experiment_id"]?.toString() ?: ""
        // Missing ids become empty strings, so a property with no system data still gets a key
        // such as "p1::" and is reported only once.
        val seenValue = "${property.id}:$campaignId:$variationId"
        if (PropertyRegistry.containsSeenValue(seenValue)) return
        PropertyRegistry.addSeenValue(seenValue)
        trackEvent("app_personalization_view", property.id, variationId, campaignId)
    }

    fun trackException(
        campaignId: String?,
        variationId: String?,
        pId: String,
        targetViewId: String,
        error: String
    ) {
        val systemData: HashMap<String, String> = linkedMapOf()
        val attributesData: HashMap<String, String> = linkedMapOf()
        Logger.d(
            "WebEngage-Inline",
            "trackExceptionOccurred" + " with pId " + pId + " campaignId " + campaignId + " variationId " + variationId + " targetViewId " + targetViewId + " " + error
        )
        // Null campaign or variation ids are sent as empty strings, and the error text goes into
        // the attributes under reason.
        systemData["experiment_id"] = campaignId ?: ""
        systemData["p_id"] = pId
        systemData["targetView"] = targetViewId
        systemData["id"] = variationId ?: ""
        attributesData["reason"] = error
        WebEngage.get().analytics().trackSystem("app_personalization_failed", systemData, attributesData)
    }
}
