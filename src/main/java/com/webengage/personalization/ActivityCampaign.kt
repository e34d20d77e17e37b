/*
 * Renders campaign content into an existing parent view of an activity instead of producing a
 * layout view of its own. When rendering is awaited, it walks the content tree, wraps each
 * FrameLayout node in a CardCampaignView attached to its parent, and recurses into that node's
 * children before deferring to the inherited render step.
 */
package com.webengage.personalization

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.webengage.personalization.data.WECampaignContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

internal class ActivityCampaign(
    val campaignId: String?,
    private val weakReferenceActivity: WeakReference<Activity>,
    mParent: ViewGroup,
    val campaignContent: WECampaignContent,
    campaignScope: CoroutineScope
) : RenderEngine(
    campaignId = campaignId,
    weakReferenceActivity = weakReferenceActivity,
    campaignScope = campaignScope,
    parentView = mParent
) {

    override fun getLayoutStyle(): String {
        return "None"
    }

    override fun createLayoutView(): View? {
        return null
    }

    /**
     * The tree is attached before the inherited await runs. The activity must still be reachable
     * through the weak reference, or the !! throws.
     */
    override suspend fun awaitRender() {
        addCampaignTree(
            context = weakReferenceActivity.get()!!.applicationContext,
            targetView = getParentView(),
            campaignContent = campaignContent
        )
        super.awaitRender()
    }

    override fun clearView() {

    }

    fun addChildView(context: Context, targetView: ViewGroup, campaignContent: WECampaignContent) {
        when (campaignContent.layoutType) {
            "Image" -> {

            }

            "Button" -> {

            }

            else -> null
        }
    }

    /**
     * Only FrameLayout nodes add anything; for any other type the call returns without touching
     * targetView. Nested layout children get the new card as their parent, so a FrameLayout inside
     * a FrameLayout yields a card inside a card.
     */
    fun addCampaignTree(context: Context, targetView: ViewGroup, campaignContent: WECampaignContent) {
        if (campaignContent.layoutType == "FrameLayout") {
            val cardCampaignView = CardCampaignView(
                campaignId = campaignId,
                context = context,
                data = campaignContent
            )
            targetView.addView(cardCampaignView.requireCardView())
            cardCampaignView.applyAll()
            val requireCardView = cardCampaignView.requireCardView()
            campaignContent.children.forEach {
                // A child with a null layoutType throws here.
                val childType = it.layoutType!!
                if (ViewUtils.isLayoutType(childType)) {
                    addCampaignTree(context, requireCardView, it)
                } else {
                    addChildView(context, requireCardView, it)
                }
            }
        }
    }
}
