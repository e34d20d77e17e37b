package com.webengage.personalization

import android.app.Activity
import android.content.Context
import android.util.JsonReader
import com.webengage.personalization.callbacks.PropertyRegistryCallback
import com.webengage.personalization.callbacks.WEPlaceholderCallback
import java.io.StringReader
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Entry point of inline personalization: placeholders register here, and the WebEngage SDK hands
 * over the campaign response of each property.
 */
class WEPersonalization private constructor() {

    private val propertyRegistryCallbacks = mutableListOf<PropertyRegistryCallback>()

    fun registerWEPlaceholderCallback(targetViewId: String, callback: WEPlaceholderCallback) {
        PropertyRegistry.registerPlaceholderCallback(targetViewId, callback)
    }

    fun registerPropertyRegistryCallback(callback: PropertyRegistryCallback) {
        propertyRegistryCallbacks.add(callback)
    }

    /**
     * The campaign the server chose for the property [targetViewId] on [activity]'s screen:
     * "campaignId", "variationId" and the "templateData" that CampaignJsonParser reads. Whether
     * impressions are tracked here is read from the "we_shared_storage" preferences.
     */
    fun onCampaignResponse(activity: Activity, targetViewId: String, response: String) {
        val campaignData = CampaignJsonParser().parseCampaignData(JsonReader(StringReader(response)), targetViewId)
        val ids = JSONObject(response)
        val systemData = hashMapOf<String, Any>(
            "p_id" to targetViewId,
            "id" to ids.optString("variationId"),
            "experiment_id" to ids.optString("campaignId")
        )
        val autoTrackImpression = activity.getSharedPreferences("we_shared_storage", Context.MODE_PRIVATE)
            .getBoolean("com.webengage.personalization.auto_track_impression", true)
        val property = WEProperty(
            context = WeakReference(activity),
            id = targetViewId,
            propertyDetails = campaignData.content.customData,
            campaignData = campaignData,
            systemData = systemData,
            isAutoTrackImpression = autoTrackImpression
        )
        PropertyRegistry.getPlaceholderCallback(targetViewId)?.onDataReceived(campaignData)
        InlineRenderer(property, false)
    }

    internal fun onPropertyRendered(property: WEProperty) {
        propertyRegistryCallbacks.forEach { it.onPropertyRendered(property) }
    }

    companion object {
        private val instance = WEPersonalization()

        fun get(): WEPersonalization = instance
    }
}
