/*
 * Renders a campaign into a parent ViewGroup through the RenderEngine base. awaitRender builds a
 * BannerRenderer for two recognised layout codes, stores it in renderer and suspends on its show,
 * then defers to the base. createLayoutView hands back that renderer's view, and clearView drops
 * it.
 */
package com.webengage.personalization

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.webengage.personalization.data.WECampaignContent
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

internal class CampaignContainer : RenderEngine {

    /**
     * Set only by showInActivity. It stays null for other layout types, a collected or finishing
     * Activity, and after clearView; createLayoutView then returns null.
     */
    var renderer: CampaignRenderer? = null

    private val campaignIdValue: String?
    private val activityReference: WeakReference<Activity>
    private val campaignContent: WECampaignContent
    private val renderScope: CoroutineScope

    constructor(
        campaignId: String?,
        weakReferenceActivity: WeakReference<Activity>,
        mParent: ViewGroup,
        campaignContent: WECampaignContent,
        campaignScope: CoroutineScope
    ) : super(campaignId, weakReferenceActivity, campaignScope, mParent) {
        campaignIdValue = campaignId
        activityReference = weakReferenceActivity
        this.campaignContent = campaignContent
        renderScope = campaignScope
    }

    override suspend fun awaitRender() {
        // A null, empty or unrecognised layoutType builds no renderer, but super.awaitRender still
        // runs.
        if (!campaignContent.layoutType.isNullOrEmpty()) {
            when (campaignContent.layoutType) {
                "2341ifb0" -> {
                    showInActivity()
                }

                "1af576a4" -> {
                    showInActivity()
                }
            }
        }
        super.awaitRender()
    }

    override fun getLayoutStyle(): String {
        // Expects at least one child and reads only the first. A present animationType is
        // stringified; when it is absent the style is "default".
        return if (campaignContent.children[0].properties["animationType"] != null) {
            (campaignContent.children[0].properties["animationType"]).toString()
        } else {
            "default"
        }
    }

    override fun clearView() {
        renderer = null
    }

    override fun createLayoutView(): View? {
        return renderer?.getView()
    }

    private suspend fun showInActivity() {

        activityReference.get()?.let { activity ->
            if (activity.isFinishing) {
                return
            }
            // Gets the parent from the base class and passes this container as the final argument.
            renderer = BannerRenderer(
                campaignIdValue, renderScope, activityReference.get()!!.applicationContext,
                this.getParentView(), campaignContent, this
            )
            renderer!!.show()
        }
    }
}
