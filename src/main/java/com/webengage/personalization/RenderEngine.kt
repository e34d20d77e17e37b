/*
 * Tracks a campaign's resource downloads and, once none are pending, adds the layout view supplied
 * by the subclass to a parent ViewGroup. ResourceCallback events fill and drain downloadStatus.
 * awaitRender renders only when the map is empty, and any failure aborts through clearView and by
 * cancelling campaignScope. Rendering runs on the main dispatcher inside campaignScope, so once
 * that scope is cancelled no later render starts, and a running fade-in clears itself.
 */
package com.webengage.personalization

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.webengage.sdk.android.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class RenderEngine(
    private val campaignId: String?,
    private val weakReferenceActivity: WeakReference<Activity>,
    private val campaignScope: CoroutineScope,
    parentView: ViewGroup,
) : ResourceCallback {
    protected val parent: ViewGroup = parentView

    protected fun getParentView(): ViewGroup = parent


    /**
     * Maps each URL to whether it has loaded. The map is emptied as soon as every tracked URL is
     * true, so a non-empty map means some fetch is still pending or has failed.
     */
    private val downloadStatus: HashMap<String, Boolean> = hashMapOf()
    /**
     * Does nothing while any resource is pending. It relies on onResourceLoaded emptying the map
     * first.
     */
    open suspend fun awaitRender() {
        if (!hasPendingResources()) {
            renderLayout()
        }
    }

    protected abstract fun getLayoutStyle(): String?
    protected abstract fun clearView()
    protected abstract fun createLayoutView(): View?

    private fun addLayoutView(layoutView: View) {
        // With a wrap-content parent, the current height is known only after an explicit measure.
        if (parent.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewUtils.measureInWidthOf(parent, parent)
        }

        val startHeight = parent.measuredHeight

        // previously added inline view, removed once the new one has faded in
        val previousLaunchedLayout =
            parent.findViewWithTag<View>("INLINE_PERSONALIZATION_TAG")

        // remove it for now...
        layoutView.tag = "INLINE_PERSONALIZATION_TAG"
        // Detaches layoutView if it is already a child, so addView does not fail on a view that
        // has a parent.
        parent.removeView(layoutView)

        layoutView.alpha = 0f
        parent.addView(layoutView)

        // This is the parent's declared height, which may be a fixed size or a MATCH_PARENT value;
        // only wrap-content is replaced by a measured height.
        var endHeight: Int = parent.layoutParams.height

        if (parent.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewUtils.measureInWidthOf(parent, layoutView)
            endHeight = layoutView.measuredHeight
        }
        val animatorStyle = layoutView.animate().alpha(1f)
        animatorStyle.duration = 500L
        // Height is animated only for the "default" style (case-insensitive) when the height
        // actually changes. A null style compares as not equal.
        if (startHeight != endHeight && getLayoutStyle().equals(
                "default",
                true
            )
        ) {
            ViewUtils.animateHeight(
                parent = parent,
                view = layoutView,
                currentHeight = startHeight,
                newHeight = endHeight
            )
        } else {
            layoutView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            parent.visibility = View.VISIBLE
        }


        // animatedValue is the animator's 0..1 progress, so a value of 1 marks the end of the 500
        // ms fade.
        animatorStyle.setUpdateListener {
            // If the campaign was cancelled mid-fade, the fade is stopped and the subclass clears
            // its view.
            if (!campaignScope.isActive) {
                animatorStyle.cancel()
                clearView()
            }
            val fraction = it.animatedValue as Float
            if (fraction >= 1f) {
                if (previousLaunchedLayout != null) {
                    parent.removeView(previousLaunchedLayout)
                }
            }
        }
    }

    override fun onResourceLoaded(url: String) {
        downloadStatus[url] = true
        clearIfAllLoaded()
    }

    private fun clearIfAllLoaded() {
        // True on an empty map as well, so clearing then does nothing.
        val allDone = downloadStatus.all { it.value }
        if (allDone) {
            for (key in downloadStatus.keys.toList()) {
                downloadStatus.remove(key)
            }
        }
    }

    override fun onResourceFetching(url: String) {
        downloadStatus[url] = false
    }

    override fun onResourceFailed(url: String) {
        Logger.d(
            "WebEngage-Inline",
            "RenderEngine -> Resource fetching failed for $campaignId for url: $url, cancelling rendering now..."
        )
        // The URL stays in the map as false, but abortRendering then empties the map and cancels
        // the scope.
        downloadStatus[url] = false
        abortRendering()
    }

    private fun hasPendingResources(): Boolean = downloadStatus.size > 0

    private fun renderLayout() {
        Logger.d(
            "WebEngage-Inline",
            "RenderEngine -> renderLayout, adding WE view to the parent for $campaignId."
        )
        try {
            // If the scope is already cancelled, no render is scheduled.
            if (campaignScope.isActive) {
                campaignScope.launch(Dispatchers.Main) {
                    val activity = weakReferenceActivity.get()
                    if (activity != null) {
                        val layoutView = createLayoutView()
                        // A finishing activity or a null view cancels the whole campaign scope,
                        // not just this render.
                        if (activity.isFinishing || layoutView == null) {
                            Logger.e(
                                "WebEngage-Inline",
                                "RenderEngine -> renderLayout. in cancellation for $campaignId " +
                                        "is layoutView null? ${layoutView != null} " +
                                        "is activity finishing? ${activity.isFinishing}"
                            )
                            campaignScope.cancel(CancellationException("Activity is finishing or layout is null $campaignId"))
                        } else {
                            addLayoutView(layoutView)
                            // Keeps the new view drawn above the old tagged view while it fades
                            // in.
                            parent.bringChildToFront(layoutView)
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            th.stackTrace
            campaignScope.cancel(CancellationException(th.message))
        }
    }

    private fun cancelFetching() {
        // delete all keys...
        for (key in downloadStatus.keys.toList()) {
            downloadStatus.remove(key)
        }
        // After this, renderLayout and the fade-in listener see an inactive scope.
        campaignScope.cancel(CancellationException("RESOURCE_FETCHING_FAILED"))
    }

    /**
     *  Clears the view and cancels resource fetching for this campaign.
     */
    fun abortRendering() {
        // The view is cleared first, then tracking is reset and the scope cancelled.
        clearView()
        cancelFetching()
    }
}
