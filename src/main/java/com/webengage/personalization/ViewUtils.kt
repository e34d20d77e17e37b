/*
 * Stateless view helpers: an on-screen visibility test, a height expand animation, measuring, unit
 * conversion, map-to-JSONObject conversion, a layout name check and colour parsing. animateHeight
 * measures the child through measureInWidthOf, then runs applyAnimatedHeight on each frame to
 * resize parent and child together.
 */
package com.webengage.personalization

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import org.json.JSONObject

class ViewUtils {
    companion object {
        /**
         * True when the part of the view visible in window coordinates overlaps a display-sized
         * rectangle anchored at 0,0.
         */
        fun View.isVisibleOnScreen(): Boolean {
            var visible = false
            val viewportRect = Rect()
            this.getGlobalVisibleRect(viewportRect)
            val screenRect =
                Rect(0, 0, this.resources.displayMetrics.widthPixels, this.resources.displayMetrics.heightPixels)

            if (viewportRect.intersect(screenRect)) {
                visible = true
            }
            return visible
        }

        /**
         * Expands the parent to newHeight over 500 ms with an accelerate-decelerate curve, after
         * measuring the child's natural height at the parent's width. For example, currentHeight
         * 0, newHeight 300 and a measured height of 250 animate from 1 to 300, and a frame whose
         * value equals 250 switches the child to WRAP_CONTENT and cancels the set.
         */
        fun animateHeight(parent: ViewGroup, view: View, currentHeight: Int, newHeight: Int) {
            val startingValue = if (currentHeight == 0) 1 else currentHeight //Start from 1 instead of 0
            val animator = ValueAnimator.ofInt(startingValue, newHeight).setDuration(500)
            measureInWidthOf(parent, view)
            val newMeasuredHeight = view.measuredHeight
            val animationSet = AnimatorSet()
            animationSet.interpolator = AccelerateDecelerateInterpolator()
            animationSet.play(animator)
            animationSet.start()
            // The parent starts at height 0 and becomes visible; from then on only the update
            // listener changes its height.
            parent.layoutParams.height = 0
            parent.visibility = View.VISIBLE
            animator.addUpdateListener {
                applyAnimatedHeight(newMeasuredHeight, view, animationSet, parent, newHeight, it)
            }
        }

        private fun applyAnimatedHeight(
            newMeasuredHeight: Int,
            child: View,
            animationSet: AnimatorSet,
            parent: ViewGroup,
            targetHeight: Int,
            animation: ValueAnimator
        ) {
            val animatedHeightValue = animation.animatedValue as Int
            if (animatedHeightValue == newMeasuredHeight) { //Reached Max height -> set layout params to WRAP_CONTENT
                child.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                animationSet.cancel()
            } else { //Animating Height
                child.layoutParams.height =
                    animatedHeightValue //Ensure child view height matches parent while animating
                parent.layoutParams.height = animatedHeightValue
                if (animatedHeightValue == targetHeight) { //Reached Target height -> set layout params to WRAP_CONTENT
                    child.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            child.requestLayout()
        }

        /**
         * Measures view at the parent's width, once the parent has been laid out, with no limit on
         * its height.
         */
        fun measureInWidthOf(parent: View, view: View) = view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width,
                if (parent.width > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        /**
         * Multiplies by the display density and truncates, so 10 dp at density 2.625 gives 26.25
         * and returns 26.
         */
        fun dpToPx(context: Context, valueInDP: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                valueInDP,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * Nested maps become nested JSONObjects recursively, on the assumption that their keys are
         * strings; every other value goes to JSONObject.put as it is.
         */
        fun Map<String, Any>.toJsonObject(): JSONObject = JSONObject().also { json ->
            forEach { (key, value) ->
                when (value) {
                    is Map<*, *> -> json.put(key, (value as Map<String,Any>).toJsonObject())
                    else -> json.put(key, value)
                }
            }
        }

        /**
         * Matches FrameLayout, LinearLayout or View ignoring case, so linearlayout also counts.
         */
        fun isLayoutType(type: String): Boolean {
            if("FrameLayout".equals(type, true) || "LinearLayout".equals(type, true) ||  "View".equals(type, true)) {
                return true
            }
            return false
        }

        /**
         * Returns null instead of throwing for a string Color.parseColor cannot read.
         */
        fun parseColorOrNull(color: String) = runCatching { Color.parseColor(color) }.getOrNull()

        /**
         * applyDimension returns a pixel value unchanged, so this only truncates: 12.7 gives 12.
         */
        fun toPx(context: Context, valueInPx: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                valueInPx,
                context.resources.displayMetrics
            ).toInt()
        }
    }
}
