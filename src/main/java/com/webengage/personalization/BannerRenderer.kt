/*
 * Builds a banner view from a campaign content tree and fills its fixed child views from that
 * tree's nodes. show walks the top-level children, recursing through "View" containers and passing
 * Button, Image and Text leaves to element classes that apply their properties to views found by
 * id in one lazily inflated layout; each container's properties then go to the card. Images from a
 * URL are fetched on the IO dispatcher through the resource callback, other sources are looked up
 * as drawable resources, and results are set on the main thread. A missing drawable, or a missing
 * image source for one layout type, cancels campaignScope.
 */
package com.webengage.personalization

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import com.webengage.personalization.data.WECampaignContent
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BannerRenderer(
    private val campaignId: String?,
    private val campaignScope: CoroutineScope,
    private val context: Context,
    private val parent: ViewGroup,
    private val data: WECampaignContent,
    private val resourceFetchCallback: ResourceCallback

) : CampaignRenderer() {

    /**
     * The JVM name keeps the generated getter of this lazy property from clashing with the public
     * getBannerView method, since both would otherwise compile to the same name.
     */
    @get:JvmName("lazyBannerView")
    private val bannerView: View? by lazy {

        val inflater = LayoutInflater.from(parent.context)

        val layout = if (!data.layoutType.equals("2341ifb0", true))
            R.layout.we_banner_layout
        else R.layout.we_banner_layout

        // attachToRoot is false, so the view takes parent's layout params but is not added to it
        // here.
        inflater?.inflate(layout, parent, false)
    }

    override fun getView(): View? {
        return getBannerView()
    }

    override suspend fun show() {
        data.children.forEach { component ->
            renderViewTree(component)
        }
    }

    // Walks a "View" container: nested containers recurse, leaf elements are rendered, then the card itself
    private suspend fun renderViewTree(component: WECampaignContent) {
        // Nodes whose type is not "View" are ignored, so a leaf placed directly in data.children
        // renders nothing.
        if (component.layoutType == "View") {
            component.children.forEach { component ->
                if (ViewUtils.isLayoutType(component.layoutType!!)) {
                    renderViewTree(component = component)
                } else {
                    renderContent(childCampaignContent = component)
                }
            }
            // Card styling runs after this container's children, so with nesting the inner
            // container styles the shared card first and the outer one's properties, applied last,
            // win.
            renderCard(component)
        }
    }

    private suspend fun renderContent(childCampaignContent: WECampaignContent) {
        // Types other than these three are skipped without error.
        when (childCampaignContent.layoutType) {
            "Button" -> renderButton(childCampaignContent)
            "Image" -> loadImage(childCampaignContent)
            "Text" -> renderText(childCampaignContent)
        }
    }

    private fun renderText(campaignContent: WECampaignContent) {
        val textView = when (campaignContent.subLayoutType) {
            "title" -> {
                getBannerView()?.findViewById<AppCompatTextView>(R.id.we_banner_title)
            }

            "description" -> {
                getBannerView()?.findViewById<AppCompatTextView>(R.id.we_banner_description)
            }

            else -> {
                getBannerView()?.findViewById<AppCompatTextView>(R.id.we_banner_title)
            }
        }
        TextCampaignView(
            campaignId,
            context,
            campaignContent,
            textView
        ).applyAll()
        // The view is hidden only when the element left it without text; if the id is not found
        // nothing is hidden.
        if (textView != null) {
            if (textView.text.isNullOrEmpty()) {
                textView.visibility = View.GONE
            }
        }
    }

    private fun renderCard(campaignContent: WECampaignContent) {
        val cardView = getBannerView()?.findViewById<CardView>(R.id.we_parent_card_view)
        CardCampaignView(
            campaignId,
            context,
            campaignContent,
            cardView
        ).applyAll()
    }

    private suspend fun loadImage(campaignContent: WECampaignContent) {
        val imageView = getBannerView()?.findViewById<AppCompatImageView>(R.id.we_banner_iv_bg)
        val imageRenderer = if (imageView != null)
            ImageInlineRenderer(campaignId, context, campaignContent, imageView)
        else ImageInlineRenderer(campaignId, context, campaignContent)

        // A node without "src" gets an empty path and takes the no-image branch below.
        val resPath = campaignContent.properties["src"]?.toString() ?: ""

        if(resPath.isEmpty()){
            imageView?.visibility = View.GONE

            // Only for this layout type does an absent source abort the whole campaign; otherwise
            // just the image view is hidden.
            if(data.layoutType.equals("2341ifb0", true)){
                campaignScope.cancel(CancellationException("RESOURCE_FETCHING_FAILED"))
            }
            return
        }
        imageRenderer.applyAll()

        if (resPath.contains("http") || resPath.contains("https")) {
            resourceFetchCallback.onResourceFetching(resPath)
            // The fetch runs on IO under campaignScope's context, so cancelling that scope also
            // cancels the fetch.
            val bitmap = withContext(campaignScope.coroutineContext + Dispatchers.IO) {
                imageRenderer.loadResource(WeakReference(resourceFetchCallback))
            }
            if (bitmap != null) {
                // This launch uses a new scope, so the image is still set even if campaignScope
                // was cancelled meanwhile.
                CoroutineScope(Dispatchers.Main).launch {
                    imageView?.setImageDrawable(bitmap)
                }
            }
        } else {
            val drawable = loadDrawable(resPath)
            if (drawable != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    imageView?.setImageDrawable(drawable)
                }
            } else {
                campaignScope.cancel(CancellationException("RESOURCE_FETCHING_FAILED"))
            }
        }
    }

    private fun loadDrawable(data: String): Drawable? {
        // getIdentifier returns 0 when the app has no drawable of that name, which yields null;
        // exceptions from loading are swallowed and also yield null.
        val resID = context.resources.getIdentifier(data, "drawable", context.applicationContext.packageName)
        if( resID > 0) {
            try {
                return ActivityCompat.getDrawable(context, resID)
            } catch (ex: Exception) {
            }
        }
        return null
    }

    private fun renderButton(campaignContent: WECampaignContent) {
        // There is a single button view, so every Button node applies to the same view and the
        // last one wins.
        val button = getBannerView()?.findViewById<AppCompatButton>(R.id.we_banner_btn1)
        ButtonElement(
            campaignId,
            context,
            campaignContent,
            button
        ).applyAll()
        if (button != null) {
            if (button.text.isNullOrEmpty()) {
                button.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the same lazy instance on every call; the first call inflates it.
     */
    fun getBannerView(): View? = bannerView
}
