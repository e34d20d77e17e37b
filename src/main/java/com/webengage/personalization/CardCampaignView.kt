/*
 * Wraps a CardView, either supplied or newly created, as the view of a campaign node and styles it
 * from the node's property map. applyAll runs the inherited styling first, then sets the corner
 * radius, elevation and background, each read from its own property key.
 */
package com.webengage.personalization

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.cardview.widget.CardView
import com.webengage.personalization.data.WECampaignContent

class CardCampaignView(
    campaignId: String?,
    private val context: Context,
    private val data: WECampaignContent,
    private var cardView: CardView? = null
) : BaseCampaignView(campaignId, context, data) {

    /**
     * The view handed to the base class is read back and cast, so from here on cardView and the
     * base view are the same instance.
     */
    init {
        super.setView(cardView ?: CardView(context))
        cardView = super.getView() as CardView
        cardView!!.visibility = View.VISIBLE
    }

    override fun applyAll() {
        super.applyAll()
        applyCornerRadius()
        applyElevation()
        applyBackgroundColor()
    }


    fun applyCornerRadius() {

        var cornerRadiusDimensionString: String? = data.properties["cr"] as? String

        if (!cornerRadiusDimensionString.isNullOrBlank()) {
            // For "h/2" the height is read after layout, and the listener removes itself so it
            // fires only once. A height of 100 gives "50dp", which DimensionResolver converts as
            // 50 dp.
            if (cornerRadiusDimensionString == "h/2") {
                // Half of the height, known only once the card is laid out
                requireCardView().viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        cardView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        cornerRadiusDimensionString = "${cardView!!.height / 2}dp"
                        val dimension = DimensionResolver.getDimension(context, cornerRadiusDimensionString, 0).toFloat()
                        cardView!!.radius = dimension
                    }
                })
            } else {
                val dimension = DimensionResolver.getDimension(context, cornerRadiusDimensionString, 0).toFloat()
                requireCardView().radius = dimension
            }
        } else {
            // A missing or blank value sets the radius to 0 rather than leaving the CardView
            // default; elevation does the same.
            requireCardView().radius = 0f
        }
    }

    fun applyElevation() {

        val elevationString = (data.properties["shdw"] as? String)
        if (!elevationString.isNullOrBlank()) {
            // An unparseable number such as "xdp" falls back to 10, which is then converted in the
            // suffix unit.
            val elevation = DimensionResolver.getDimension(context, elevationString, 10).toFloat()
            requireCardView().cardElevation = elevation
        } else {
            requireCardView().cardElevation = 0f
        }
    }

    private fun applyBackgroundColor() {
        val bgColorString = (data.properties["bg"] as? String)
        try {
            if (!bgColorString.isNullOrBlank()) {
                // A null parse result makes !! throw, and the empty catch swallows it, so an
                // unparseable colour leaves the background as it was.
                val bgColor = ViewUtils.parseColorOrNull(bgColorString)!!
                requireCardView().setCardBackgroundColor(bgColor)
            }
        } catch (_: Exception) {
        }
    }

    fun requireCardView(): CardView {
        return cardView!!
    }
}
