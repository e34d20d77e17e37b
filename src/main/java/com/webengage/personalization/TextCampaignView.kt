/*
 * Styles a TextView from a campaign's property map. It uses the TextView it is given, or a new
 * AppCompatTextView. applyAll sets size, color and alignment before the HTML text, so the parser
 * receives the view's current color and size. It then sets max lines and ellipsizing.
 */
package com.webengage.personalization

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.webengage.personalization.data.WECampaignContent
import com.webengage.sdk.android.utils.htmlspanner.WEHtmlParserInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextCampaignView : BaseCampaignView {

    private val viewContext: Context
    private val campaignData: WECampaignContent
    /**
     * When null, initView creates the view, and the constructor's visibility check treats the text
     * as blank.
     */
    private val textView: TextView?


    constructor(campaignId: String?, context: Context, data: WECampaignContent, textView: TextView?) : super(
        campaignId, context, data
    ) {
        this.viewContext = context
        this.campaignData = data
        this.textView = textView
        // Must run here so that getView() is set before any apply step casts it.
        initView()
    }

    override fun applyAll() {
        super.applyAll()
        // Size and color come before applyText because fromHtml reads the current text color and
        // text size.
        applyTextSize()
        applyTextColor()
        applyAlignment()
        applyText()
        applyTextStyle()
        applyEllipsize()
    }

    private fun applyText() {
        // A missing "text" property becomes an empty string, and a space is appended in every
        // case.
        val text = (campaignData.properties["text"]?.toString() ?: "") + " "
        if (text.isNotEmpty()) {
            (getView() as AppCompatTextView).text = (WEHtmlParserInterface()).fromHtml(
                text, (getView() as AppCompatTextView).currentTextColor,
                (getView() as AppCompatTextView).solidColor, (getView() as AppCompatTextView).textSize
            )

            // Max lines
            val maxLines = campaignData.properties["mxl"]?.toString()?.toIntOrNull() ?: 0
            // "3" gives three lines. An absent, non-numeric, zero or negative value leaves
            // maxLines untouched; for example "abc" parses to 0.
            if (maxLines > 0) {
                (getView() as AppCompatTextView).maxLines = maxLines
            }

        } else {
            textView?.visibility = View.GONE
        }
    }

    private fun applyAlignment() {
        (getView() as AppCompatTextView).textAlignment = View.TEXT_ALIGNMENT_CENTER
        // Center is set first, so it stays when the property is absent. left and right map to
        // start and end so they follow layout direction, and other strings map to start. A
        // non-String value makes the cast throw.
        val align = campaignData.properties["textAlignment"]
        if (align != null) {
            when (align as String) {
                "left" -> (getView() as AppCompatTextView).textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                "center" -> (getView() as AppCompatTextView).textAlignment = View.TEXT_ALIGNMENT_CENTER
                "right" -> (getView() as AppCompatTextView).textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                else -> (getView() as AppCompatTextView).textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }

    /**
     * Apply the Text color
     */
    private fun applyTextColor() {
        // The color changes only when tc parses. An unparseable value leaves the current color.
        val color = campaignData.properties["tc"]?.let { ViewUtils.parseColorOrNull(it.toString()) }
        color?.let { (getView() as AppCompatTextView).setTextColor(it) }
    }

    /**
     * Apply the Text size
     */
    private fun applyTextSize() {
        // 14 is the fallback when textSize is absent. The setter takes the result in scaled
        // pixels.
        val size = DimensionResolver.getDimension(viewContext, (campaignData.properties["textSize"]?.toString()), 14)
        (getView() as AppCompatTextView).textSize = size.toFloat()
    }

    private fun applyEllipsize() {
        val lineBreakMode = campaignData.properties["lbm"]
        // The ellipsize setting changes only when lbm is present. Unknown values behave like
        // truncateTrail.
        if (lineBreakMode != null) {
            when (lineBreakMode as String) {
                "truncateHead" -> (getView() as AppCompatTextView).ellipsize = TextUtils.TruncateAt.START
                "truncateTrail" -> (getView() as AppCompatTextView).ellipsize = TextUtils.TruncateAt.END
                "truncateMiddle" -> (getView() as AppCompatTextView).ellipsize = TextUtils.TruncateAt.MIDDLE
                else -> (getView() as AppCompatTextView).ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    /**
     * Create the view if necessary and initialize it.
     */
    private fun initView() {
        // Later casts to AppCompatTextView depend on the view being one.
        setView(textView ?: AppCompatTextView(viewContext))
        // Runs as a separate coroutine on the main dispatcher, not inline. With textView null,
        // isNullOrBlank is true, so the view is set to GONE.
        CoroutineScope(Dispatchers.Main).launch {
            getView().visibility = if (textView?.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
