/*
 * Copies layout and styling values from a campaign content object onto one Android view and links
 * its clicks to action tracking. The view must be supplied through setView before any apply method
 * runs, because mView is lateinit. applyAll runs margin, size, font, gravity, padding and
 * background in that order, and sets up the click listener only when a campaign id is present. The
 * layout steps read the view's current params, edit them and assign them back. applyTextStyle is
 * separate and is not called by applyAll.
 */
package com.webengage.personalization

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.webengage.personalization.data.WECampaignContent

abstract class BaseCampaignView(
    private val campaignId: String?,
    private val context: Context,
    private val data: WECampaignContent
) {
    lateinit var mView: View
    val packageName = context.packageName

    /**
     * A missing call-to-action id is sent as an empty string. campaignId is asserted non-null, and
     * applyAll only registers this path when it is non-null.
     */
    private fun handleClick(actionUrl: String?, view: View) {
        val ctaId = data.callToActionId ?: ""
        ActionTracker.trackClick(campaignId!!, actionUrl, ctaId)
    }

    fun applyBackground() {
        // Skip applying background if the view is a CardView
        try{
        // Runs only when "bg" is a non-blank string and the view is not a CardView. If the
        // resolver result is not an Int, the cast throws and the exception is swallowed, so the
        // background stays unchanged.
        if (!(data.properties["bg"] as? String).isNullOrBlank() && mView is CardView == false) {
            val bgString = data.properties["bg"] as String
            val bg = BackgroundResolver.resolve(bgString) as Int
            mView.setBackgroundColor(bg)
        }
        }
        catch (e:Exception){

        }

    }

    fun setView(view: View) {
        this.mView = view
    }

    fun getView(): View = mView

    fun applyFont() {
        val fontName = data.fontName

        if (fontName.isNullOrBlank()) return

        val res = context.resources

        // Raw resources are checked before font resources. If neither matches, the id stays 0 and
        // the name is passed to Typeface.create as a family name.
        val resolvedResId = when {
            res.getIdentifier(fontName, "raw", packageName) != 0 ->
                res.getIdentifier(fontName, "raw", packageName)

            res.getIdentifier(fontName, "font", packageName) != 0 ->
                res.getIdentifier(fontName, "font", packageName)

            else -> 0
        }

        try {
            val typeface = when {
                resolvedResId != 0 -> ResourcesCompat.getFont(context, resolvedResId)
                else -> {
                    Typeface.create(fontName, Typeface.NORMAL)
                }
            }

            // Safe apply to a known View type
            if (!::mView.isInitialized) return

            // Only AppCompatTextView and AppCompatButton receive the typeface; any other view type
            // is left as it is.
            when (mView) {
                is AppCompatTextView -> (mView as AppCompatTextView).setTypeface(typeface)
                is AppCompatButton -> (mView as AppCompatButton).setTypeface(typeface)
                else -> {
                }
            }

        } catch (e: Exception) {

        }
    }

    /**
     * WRAP_CONTENT is passed as the fallback for each dimension. The view must already have layout
     * params, because they are edited in place.
     */
    fun applySize() {
        val height = DimensionResolver
            .getDimension(context, data.layoutHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
        val width = DimensionResolver
            .getDimension(context, data.layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        val layoutparams = mView.layoutParams
        layoutparams.height = height
        layoutparams.width = width
        mView.layoutParams = layoutparams
    }

    fun applyPadding() {
        val source = data.getLayoutPadding(context)
        // Padding is applied only when start or end is positive. For example, top 8 with start and
        // end 0 leaves the view's existing padding untouched.
        if (source.end>0||source.start>0) {
            mView.setPaddingRelative(source.start, source.top, source.end, source.bottom)
        }

    }

    fun applyGravity() {
        var layoutparams = if (::mView.isInitialized) {
            mView.layoutParams
        } else {
            null
        }
        val gravityValue = data.gravity
        if (gravityValue != null) {
            val gravity = GravityParser.parseGravity(gravityValue)
            // A parsed gravity of 0 stops here. Params that are neither LinearLayout nor
            // FrameLayout are assigned back unchanged.
            if (gravity == 0) return
            if (mView.layoutParams is LinearLayout.LayoutParams) {
                (layoutparams as LinearLayout.LayoutParams).gravity = gravity
            } else if (mView.layoutParams is FrameLayout.LayoutParams) {
                (layoutparams as FrameLayout.LayoutParams).gravity = gravity
            }

        }
        mView.layoutParams = layoutparams
    }

    fun applyMargin() {
        val source = data.getLayoutMargin(context)
        // The cast requires margin-capable params; any other kind throws.
        val layoutParams = mView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(source.left, source.top, source.right, source.bottom)
        // The left and right values become start and end margins, and then the absolute left and
        // right are set to 0. For example, left 16 and right 8 give start 16, end 8 and left/right
        // 0.
        layoutParams.marginStart = source.left
        layoutParams.marginEnd = source.right
        layoutParams.setMargins(0, source.top, 0, source.bottom);
        mView.layoutParams = layoutParams
    }

    open fun applyAll() {
        applyMargin()
        applySize()
        applyFont()
        applyGravity()
        applyPadding()
        applyBackground()
        if (campaignId != null) {
            setupClickListener()
        }
    }

    fun setupClickListener() {
        var actionUrl = data.properties["aUrl"] as String?

        if (actionUrl.isNullOrEmpty() || actionUrl.equals("null", ignoreCase = true)) {
            actionUrl = data.layoutType
        }

        if (!actionUrl.isNullOrEmpty()) {
            mView.setOnClickListener {
                handleClick(actionUrl, it)
            }
        }
    }

    fun applyTextStyle() {
        val textView = mView as TextView
        val isItalic = data.properties["isItal"]?.toString()?.toBoolean() ?: false
        val isBold = data.properties["isBold"]?.toString()?.toBoolean() ?: false
        val isUnderLine = data.properties["isUnderLine"]?.toString()?.toBoolean() ?: false
        // With italic on, a trailing space is appended, and every span covers the full length
        // including that space.
        val spannable = if (isItalic) {
            SpannableString(textView.text.toString() + " ")
        } else {
            SpannableString(textView.text)
        }
        if (isItalic) {
            spannable.setSpan(
                StyleSpan(Typeface.ITALIC), 0, spannable.length, 0
            )
        }
        if (isUnderLine) {
            spannable.setSpan(
                UnderlineSpan(), 0, spannable.length, 0
            )
        }
        if (isBold) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), 0, spannable.length, 0
            )
        }

        textView.text = spannable
    }
}
