/*
 * Bundles an id, a weak reference to an activity, optional campaign data and two attribute maps
 * with caching and impression-tracking flags; PropertyRegistry caches these by id.
 */
package com.webengage.personalization

import android.app.Activity
import com.webengage.personalization.data.WECampaignData
import java.lang.ref.WeakReference

data class WEProperty(
        var context: WeakReference<Activity>,
        var id: String,
        var shouldCache: Boolean = false,
        var propertyDetails: HashMap<String, Any>,
        var campaignData: WECampaignData?,
        var systemData: HashMap<String, Any>,
        var isAutoTrackImpression: Boolean = true
)
