/*
 * Forwards placeholder callbacks to an optional listener from a FrameLayout that hosts inline
 * personalization content. `load` tags the view with the identifier and registers it with
 * WEPersonalization under that tag. It then renders from a cached property if the registry has
 * one; otherwise it removes any child tagged INLINE_PERSONALIZATION_TAG. `shouldCache` comes only
 * from the XML attribute, and `viewId` stays empty when the view has no resource entry name.
 */
package com.webengage.personalization

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.webengage.personalization.callbacks.WEPlaceholderCallback
import com.webengage.personalization.data.WECampaignData
import com.webengage.sdk.android.Logger

class WEInlineView: FrameLayout, WEPlaceholderCallback {

    var viewId = ""
    var listener: WEPlaceholderCallback? = null
    var attributeSet: AttributeSet? = null
    var shouldCache = false


    /**
     * Inflation path: `shouldCache` defaults to false when the attribute is absent, and the typed
     * array is recycled right after the read.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        this.attributeSet = attrs
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.WEInlineView)
        shouldCache = typedArray.getBoolean(R.styleable.WEInlineView_shouldCache, false)
        typedArray.recycle()

        var name = ""
        try {
             name = resources.getResourceEntryName(id)
        } catch (ex: Exception) {
            // view has no resource id; keep the empty name
        }

        viewId = name
    }

    /**
     * Code-created views never read the styled attribute, so `shouldCache` stays false here.
     */
    constructor(context: Context, identifier: String) : super(context) {

        setTag(identifier)
        var name = ""
        try {
            name = resources.getResourceEntryName(id)
        } catch (ex: Exception) {
            // view has no resource id; keep the empty name
        }

        viewId = name

    }

    fun load(identifier: String, listener: WEPlaceholderCallback?) {
        Logger.d("WebEngage-Inline", "WEInlineView load called for $identifier")
        this.listener = listener
        setTag(identifier)
        // The registration key and the cache lookup below both use the tag string, which was just
        // set to `identifier`.
        WEPersonalization.get().registerWEPlaceholderCallback(getTag().toString(), this)

        val cachedProperty = PropertyRegistry.getCachedProperty(this.getTag().toString())
        if (cachedProperty != null) {
            // This view's flag overrides whatever `shouldCache` the cached property held before
            // rendering.
            cachedProperty.shouldCache = shouldCache
            InlineRenderer(cachedProperty, true)
        } else {
            // With no cached property, a child left by an earlier render is removed so stale
            // content is not shown.
            if(findViewWithTag<View>("INLINE_PERSONALIZATION_TAG")!=null) {
                Logger.d("WebEngage-Inline", "WEInlineView: Inside load no cached property present for $identifier hence removing view INLINE_PERSONALIZATION_TAG")
                removeView(findViewWithTag<View>("INLINE_PERSONALIZATION_TAG"))
            } else {
                Logger.d("WebEngage-Inline", "WEInlineView: Inside load no cached property present for $identifier  view for tag  not found")
            }

            Logger.d("WebEngage-Inline", "WEInlineView: Inside load no cached property present for $identifier")
        }
    }

    override fun onDataReceived(data: WECampaignData) {
        Logger.d("WebEngage-Inline", "WEInlineView onDataReceived called for viewId:${viewId} TAG: ${ this.getTag()} with set Listener is ${listener}")
        // All three callbacks only log and forward, so with a null listener the event is dropped.
        this.listener?.onDataReceived(data)
    }

    override fun onPlaceholderException(
        campaignId: String?,
        targetViewId: String,
        error: Exception
    ) {
        Logger.d("WebEngage-Inline", "Exception occurred")
        listener?.onPlaceholderException(campaignId, targetViewId, error)

    }

    override fun onRendered(data: WECampaignData) {
        Logger.d("WebEngage-Inline", "onRendered ${data.targetViewId}")
        listener?.onRendered(data)
    }

}
