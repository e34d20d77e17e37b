package com.webengage.personalization.callbacks

import com.webengage.personalization.data.WECampaignData

/** Told what happens to the campaign of the placeholder it is registered for. */
interface WEPlaceholderCallback {
    fun onDataReceived(data: WECampaignData)
    fun onPlaceholderException(campaignId: String?, targetViewId: String, error: Exception)
    fun onRendered(data: WECampaignData)
}
