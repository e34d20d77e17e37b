/*
 * Loads an image from a campaign's "src" property and shows it in an image view, then styles that
 * view from the campaign's properties. On construction the view is chosen (the supplied one or a
 * new one) and made visible on the main thread. loadResource fetches and decodes the image and
 * reports the outcome to a weakly held ResourceCallback; it does not put the drawable into the
 * view itself. applyAll adds scale type and corner radius to the base styling, and the radius is
 * applied only after layout, to whatever RoundedBitmapDrawable the view then holds.
 */
package com.webengage.personalization

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.webengage.personalization.data.WECampaignContent
import com.webengage.sdk.android.Logger
import com.webengage.sdk.android.utils.http.RequestMethod
import com.webengage.sdk.android.utils.http.RequestObject
import com.webengage.sdk.android.utils.http.WENetworkUtil
import java.io.InputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ImageInlineRenderer(
    private val campaignId: String?,
    private val context: Context,
    private val data: WECampaignContent,
    private val imageView: AppCompatImageView? = null
) : BaseCampaignView(campaignId, context, data) {

    init {
        // Runs during construction, so mView is set before any other method of this class can use
        // it.
        startRendering()
    }

    /**
     * Blocking network and decode work. Returns null when "src" is missing or blank (no callback
     * is fired then), when the response has no data, or when decoding throws. The last two report
     * onResourceFailed.
     */
    fun loadResource(resourceFetchCallback: WeakReference<ResourceCallback>): RoundedBitmapDrawable? {
        val src = data.properties["src"]?.toString() ?: ""
        if (src.isBlank()) return null

        val headers = mutableMapOf<String, String>()
        headers["accept"] = "image/webp"

        // The request is a GET with an image/webp accept header; the cache policy value is passed
        // through as is.
        val requestObject = RequestObject.Builder(src, RequestMethod.GET, context)
            .setHeaders(headers)
            .setCachePolicy(2)
            .build()
        val networkResponse = WENetworkUtil.makeRequest(context, requestObject, true, true)
        Logger.d("WebEngage-Inline", "loadResource: $networkResponse")
        // The body is expected under the "data" key as an InputStream; any other type throws on
        // the cast and lands in the catch block.
        val responseData = networkResponse["data"]
        var inputStream: InputStream? = null
        try {
            if (responseData != null) {
                inputStream = responseData as InputStream
                val bitmap = BitmapFactory.decodeStream(inputStream)
                // mView.resources supplies the display density, so startRendering must have run
                // before this.
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mView.resources, bitmap)
                // Success is reported before the stream is closed. If the callback has already
                // been collected, no one is notified.
                resourceFetchCallback.get()?.onResourceLoaded(src)
                inputStream.close()
                return roundedBitmapDrawable
            }
            // Reached only when the response carried no data.
            resourceFetchCallback.get()?.onResourceFailed(src)
        } catch (exception: Exception) {
            inputStream?.close()
            resourceFetchCallback.get()?.onResourceFailed(src)
        }
        return null
    }

    override fun applyAll() {
        super.applyAll()
        // Scale type is set first. The corner radius waits for the next layout pass.
        applyScaleType()
        applyCornerRadius()
    }

    private fun applyCornerRadius() {
        var cornerRadius = data.properties["cr"] as? String
        if (cornerRadius != null && cornerRadius.isNotBlank()) {
            // Before layout the view height is 0, so the radius is computed in a one-shot global
            // layout listener.
            mView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself at once, so the radius is applied only on the
                    // first layout pass.
                    mView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // "h/2" means half the laid-out height; a 200 px view gives "100dp". The pixel
                    // count is passed with a dp suffix.
                    cornerRadius = if (cornerRadius == "h/2") {
                        val height = mView.height / 2
                        "${height}dp"
                    } else {
                        cornerRadius
                    }

                    val dimension =
                        DimensionResolver.getDimension(context, cornerRadius, 0)
                    val drawable = (mView as ImageView).drawable
                    (drawable as? RoundedBitmapDrawable)?.cornerRadius = dimension.toFloat()
                }
            })
        }
    }

    private fun applyScaleType() {
        val scaleType = data.properties["st"] ?: return

        // Only these four values are mapped. Any other value leaves the view's current scale type
        // as it is.
        val type = when (scaleType as String) {
            "center" -> ImageView.ScaleType.CENTER
            "centerCrop" -> ImageView.ScaleType.CENTER_CROP
            "fitXY" -> ImageView.ScaleType.FIT_XY
            "centerInside" -> ImageView.ScaleType.CENTER_INSIDE
            else -> return
        }

        val imageView = mView as AppCompatImageView
        imageView.scaleType = type
    }

    fun startRendering() {
        mView = imageView ?: AppCompatImageView(context)
        // Visibility is changed on the main thread, whichever thread constructed the renderer.
        CoroutineScope(Dispatchers.Main).launch { mView.visibility = View.VISIBLE }
    }
}
