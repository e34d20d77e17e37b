/*
 * Robolectric tests that drive the inline personalization widget from props to rendered views.
 * setUp creates a widget through the React view manager and sets its screen, property id and size,
 * which registers its inner WEInlineView as that property's placeholder. Each test passes campaign
 * JSON to WEPersonalization.onCampaignResponse. Because parsing, image loading and rendering
 * finish asynchronously, the test then waits with settle until log lines show the outcome. Images
 * come from a local HTTP server or from app drawables, and analytics show up as logged trackSystem
 * lines.
 */
package com.webengage.personalization

import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.garmevia.views.WEInlineWidget
import com.garmevia.views.WEPersonalizationViewManager
import com.sun.net.httpserver.HttpServer
import com.taltelix.test.ReactTestHost
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReactTestHost.ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge"])
class WEPersonalizationTest : ReactTestHost() {

    private lateinit var activity: Activity
    private lateinit var manager: WEPersonalizationViewManager
    private lateinit var themed: ThemedReactContext
    private lateinit var widget: WEInlineWidget
    private lateinit var inline: WEInlineView
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        // The registry is static and outlives a test, so it is cleared before this widget
        // registers its property.
        PropertyRegistry.clearAll()
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/banner.png") { exchange ->
            val png = activity.resources.openRawResource(com.taltelix.R.drawable.notification_icon_smile).readBytes()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.write(png)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"

        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = bridge(activity)
        manager = viewManager(context) as WEPersonalizationViewManager
        themed = ThemedReactContext(context, context)
        widget = manager.createViewInstance(themed) as WEInlineWidget
        activity.setContentView(widget)
        // Width and height props are applied as given to the inner view's layout params, 320 by
        // 180.
        manager.updateProperties(widget, ReactStylesDiffMap(JavaOnlyMap.of(
            "screenName", "home", "propertyId", "home_banner", "width", 320, "height", 180)))
        inline = widget.requireViewById(com.garmevia.R.id.weinline_widget)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Polls up to 300 times. Each round advances the main looper by 100 ms and sleeps 10 ms of
     * real time so background work can progress. A final one-second idle then runs any trailing
     * posted work before the assertion, so the test still fails if the condition was never met or
     * a count overshoots after first matching.
     */
    private fun settle(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(condition())
    }

    /**
     * ShadowLog keeps every entry since the test began, so counts are cumulative.
     */
    private fun logs(text: String) =
        ShadowLog.getLogs().count { it.msg.contains(text) }

    /**
     * The rendered root carries this tag, and null means nothing is shown in the placeholder.
     */
    private fun rendered(): View? = inline.findViewWithTag("INLINE_PERSONALIZATION_TAG")

    /**
     * Builds a banner campaign whose image source is either a URL or a drawable name.
     */
    private fun banner(image: String) = """
        {"campaignId": "c1", "variationId": "v1", "templateData": {"pt": "home", "config": {"ctnt": {
          "lt": "2341ifb0", "slt": "banner", "child": [
            {"lt": "View", "layoutWidth": "match_parent", "cr": "8dp", "shdw": "4dp", "bg": "#FFFFF8E1", "child": [
              {"lt": "Image", "src": "$image", "layoutWidth": "match_parent", "layoutHeight": "120dp"},
              {"lt": "Text", "slt": "title", "text": "Big sale", "tc": "#FFD32F2F", "isBold": "true"},
              {"lt": "Text", "slt": "description", "text": "Up to <b>50%</b> off"},
              {"lt": "Button", "text": "Shop now", "aUrl": "taltelix://sale", "callToActionId": "cta_1"}
            ]}
          ]}}}}
    """.trimIndent()

    @Test
    fun viewManagerGivesAWidgetThatLoadsItsProperty() {
        assertEquals(320, inline.layoutParams.width)
        assertEquals(180, inline.layoutParams.height)
        assertSame(inline, PropertyRegistry.getPlaceholderCallback("home_banner"))
    }

    @Test
    fun eachWidgetKeepsItsOwnPropsAndSize() {
        val other = manager.createViewInstance(themed) as WEInlineWidget
        val otherInline = other.requireViewById<WEInlineView>(com.garmevia.R.id.weinline_widget)
        // A new widget's inner height is 0 until props arrive.
        assertEquals(0, otherInline.layoutParams.height)
        manager.updateProperties(other, ReactStylesDiffMap(JavaOnlyMap.of(
            "screenName", "offers", "propertyId", "offers_strip", "width", 200, "height", 80)))

        // A partial update that changes only width keeps this widget's tag and height, and the
        // other widget keeps its own size.
        manager.updateProperties(widget, ReactStylesDiffMap(JavaOnlyMap.of("width", 300)))
        assertEquals("home_banner", inline.tag)
        assertEquals(300, inline.layoutParams.width)
        assertEquals(180, inline.layoutParams.height)
        assertEquals(200, otherInline.layoutParams.width)
    }

    @Test
    fun wrapContentPlaceholderGrowsToTheWholeCampaign() {
        // Wrap-content height is laid out before the campaign arrives, so the render itself has to
        // resize the placeholder.
        inline.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        inline.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        WEPersonalization.get().onCampaignResponse(activity, "home_banner",
            banner("notification_icon_smile").replace(", \"layoutHeight\": \"120dp\"", ""))
        settle { logs("onRendered home_banner") == 1 }

        val card = rendered()!!
        // Measuring the card at the placeholder's width with unbounded height gives its natural
        // height, which the placeholder must match within 2 px.
        card.measure(View.MeasureSpec.makeMeasureSpec(inline.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(card.measuredHeight.toFloat(), inline.layoutParams.height.toFloat(), 2f)
    }

    @Test
    fun bannerCampaignIsRenderedFromJson() {
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", banner("$base/banner.png"))

        settle { logs("onRendered home_banner") == 1 }
        val card = rendered() as CardView
        assertEquals(1, logs("onDataReceived called for viewId:weinline_widget TAG: home_banner"))
        val title = card.requireViewById<AppCompatTextView>(R.id.we_banner_title)
        assertEquals("Big sale", title.text.toString().trim())
        assertEquals(0xFFD32F2F.toInt(), title.currentTextColor)
        // The string "true" for isBold yields a bold StyleSpan over the title.
        assertTrue((title.text as Spanned).getSpans(0, title.length(), StyleSpan::class.java).any { it.style == Typeface.BOLD })
        assertEquals("Up to 50% off", card.requireViewById<AppCompatTextView>(R.id.we_banner_description).text.toString().trim())
        val button = card.requireViewById<AppCompatButton>(R.id.we_banner_btn1)
        assertEquals("Shop now", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
        assertNotNull(card.requireViewById<AppCompatImageView>(R.id.we_banner_iv_bg).drawable)
        // Without a density qualifier Robolectric uses mdpi, so "8dp" and "4dp" become 8 and 4 px.
        assertEquals(8f, card.radius)
        assertEquals(4f, card.cardElevation)
    }

    @Test
    fun frameLayoutCampaignBuildsItsCardTree() {
        // A FrameLayout root holds a CardView that carries the corner radius and size, and the
        // nested FrameLayout with a shadow also becomes a CardView.
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", """
            {"campaignId": "c2", "variationId": "v2", "templateData": {"config": {"ctnt": {
              "lt": "FrameLayout", "cr": "6dp", "layoutWidth": "match_parent", "layoutHeight": "90dp",
              "child": [{"lt": "FrameLayout", "shdw": "2dp", "layoutWidth": "40dp", "layoutHeight": "40dp"}]}}}}
        """.trimIndent())

        settle { logs("onRendered home_banner") == 1 }
        val outer = (rendered() as FrameLayout).getChildAt(0) as CardView
        assertEquals(6f, outer.radius)
        assertEquals(90, outer.layoutParams.height)
        val inner = outer.getChildAt(0) as CardView
        assertEquals(2f, inner.cardElevation)
        assertEquals(40, inner.layoutParams.width)
    }

    @Test
    fun failedImageCancelsTheCampaign() {
        // The server answers /missing.png with 404, and the second campaign names a drawable that
        // does not exist. Each failure is logged once.
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", banner("$base/missing.png"))
        settle { logs("app_personalization_failed") == 1 }
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", banner("no_such_drawable"))
        settle { logs("app_personalization_failed") == 2 }

        assertNull(rendered())
        assertEquals(2, logs("Exception occurred"))
        assertEquals(0, logs("onRendered"))
        // Both failures report the campaign and variation ids with the reason
        // RESOURCE_FETCHING_FAILED.
        assertEquals(2, logs("{experiment_id=c1, p_id=home_banner, targetView=home_banner, id=v1} {reason=RESOURCE_FETCHING_FAILED}"))
    }

    @Test
    fun loadRendersTheCachedPropertyAgainOrRemovesTheStaleOne() {
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", banner("notification_icon_smile"))
        settle { logs("onRendered home_banner") == 1 }
        val first = rendered()

        // load re-renders the cached campaign into a new view that replaces the old one, leaving a
        // single tagged child.
        inline.load("home_banner", null)
        settle { logs("onRendered home_banner") == 2 }
        assertTrue(rendered() !== first)
        assertEquals(1, (0 until inline.childCount).count { inline.getChildAt(it).tag == "INLINE_PERSONALIZATION_TAG" })

        // Loading a property with no cached campaign removes the stale view at once, without
        // waiting.
        inline.load("offers_strip", null)
        assertNull(rendered())
    }

    @Test
    fun clickAndImpressionAreTracked() {
        WEPersonalization.get().onCampaignResponse(activity, "home_banner", banner("notification_icon_smile"))
        settle { logs("onRendered home_banner") == 1 }
        inline.load("home_banner", null)
        settle { logs("onRendered home_banner") == 2 }

        // The two renders leave a single view event in the log.
        assertEquals(1, logs("trackSystem app_personalization_view {p_id=home_banner, id=v1, experiment_id=c1} null"))
        // A click sends the button's callToActionId as actionId and its aUrl as actionUrl.
        rendered()!!.requireViewById<View>(R.id.we_banner_btn1).performClick()
        assertEquals(1, logs("trackSystem app_personalization_click {p_id=home_banner, id=v1, experiment_id=c1, actionId=cta_1} {actionUrl=taltelix://sale}"))
    }
}
