package com.webengage.personalization

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import com.webengage.personalization.data.WECampaignContent

/** A campaign button: its "text", text colour "tc" and text style, on the given or a new button. */
internal class ButtonElement(
    campaignId: String?,
    context: Context,
    private val data: WECampaignContent,
    button: AppCompatButton?
) : BaseCampaignView(campaignId, context, data) {

    init {
        setView(button ?: AppCompatButton(context))
    }

    override fun applyAll() {
        super.applyAll()
        val button = getView() as AppCompatButton
        button.text = data.properties["text"]?.toString() ?: ""
        data.properties["tc"]?.let { ViewUtils.parseColorOrNull(it.toString()) }?.let { button.setTextColor(it) }
        applyTextStyle()
    }
}
