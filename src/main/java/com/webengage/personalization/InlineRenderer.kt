package com.webengage.personalization

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.webengage.personalization.data.WECampaignData
import com.webengage.sdk.android.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Renders a property's campaign into the WEInlineView registered under the property's id: a
 * "FrameLayout" tree through ActivityCampaign, anything else through CampaignContainer. A property
 * that does not come from PropertyRegistry's cache is cached first, for later loads of its view.
 * The campaign's scope being cancelled before the render ends is its failure.
 */
internal class InlineRenderer(private val property: WEProperty, fromCache: Boolean) {

    private val campaignId = property.systemData["experiment_id"]?.toString()
    @Volatile
    private var rendered = false

    init {
        if (!fromCache) {
            PropertyRegistry.cacheProperty(property.id, property)
        }
        val view = PropertyRegistry.getPlaceholderCallback(property.id) as? WEInlineView
        val data = property.campaignData
        if (view != null && data != null && property.context.get() != null) {
            render(view, data)
        } else {
            Logger.d("WebEngage-Inline", "InlineRenderer: nothing to render for ${property.id}")
        }
    }

    private fun render(view: WEInlineView, data: WECampaignData) {
        campaignId?.let { ActionTracker.onRendering(it, property) }
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.Main)
        job.invokeOnCompletion { cause ->
            if (cause != null && !rendered) {
                CoroutineScope(Dispatchers.Main).launch { onFailed(view, cause) }
            }
        }
        scope.launch {
            val engine = if (data.content.layoutType == "FrameLayout") {
                ActivityCampaign(campaignId, property.context, replaceContainer(view), data.content, scope)
            } else {
                CampaignContainer(campaignId, property.context, view, data.content, scope)
            }
            engine.awaitRender()
            // ActivityCampaign has built its tree by now and has no layout view of its own, so its
            // render step ends by cancelling the scope. The others add their view in the render step
            // queued on the main thread before this launch.
            if (engine is ActivityCampaign) onRendered(view, data) else launch { onRendered(view, data) }
        }
    }

    /** ActivityCampaign adds its tree to the container that stands where the last campaign stood. */
    private fun replaceContainer(view: WEInlineView): ViewGroup {
        view.findViewWithTag<View>("INLINE_PERSONALIZATION_TAG")?.let { view.removeView(it) }
        val container = FrameLayout(view.context)
        container.tag = "INLINE_PERSONALIZATION_TAG"
        view.addView(container)
        return container
    }

    private fun onRendered(view: WEInlineView, data: WECampaignData) {
        rendered = true
        view.onRendered(data)
        if (property.isAutoTrackImpression) {
            PersonalizationTracker.trackImpression(property)
        }
        WEPersonalization.get().onPropertyRendered(property)
    }

    private fun onFailed(view: WEInlineView, cause: Throwable) {
        val error = cause as? Exception ?: Exception(cause)
        view.onPlaceholderException(campaignId, property.id, error)
        PersonalizationTracker.trackException(
            campaignId, property.systemData["id"]?.toString(), property.id, property.id, error.message ?: error.toString()
        )
    }
}
