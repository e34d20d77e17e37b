/*
 * Unit tests for the personalization helpers that turn campaign JSON and its string attributes
 * into data and view values: the streaming campaign parser and the dimension, gravity and colour
 * parsers. The xhdpi qualifier fixes density at 2, and the dimension results below depend on it.
 */
package com.webengage.personalization

import android.graphics.Color
import android.util.JsonReader
import android.view.Gravity
import com.taltelix.test.ReactTestHost
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class CampaignRulesTest : ReactTestHost() {

    @Test
    fun parserReadsNestingCustomPairsAndLenientKeys() {
        // The parser must accept unquoted keys, single quotes, and keys in upper case (CTNT, LT)
        // as well as lower case (lt), so it reads leniently and matches keys ignoring case.
        val json = """
            {"campaignId": "c9", "templateData": {pt: 'offers', config: {CTNT: {LT: 'View', child: [
              {lt: 'Text', text: 'Hi', mxl: 2, isBold: true, style: {a: 1}, child: [{lt: 'Image'}]}],
              cstm: [{key: 'segment', value: 'gold'}, {key: 'blank', value: '  '}, {key: 'tier', value: '2'}]}}}}
        """.trimIndent()

        // Reading a second campaign from the same array checks that one parse consumes exactly one
        // object.
        val reader = JsonReader(StringReader("[$json, {templateData: {pt: 'next'}}]"))
        reader.beginArray()
        val parser = CampaignJsonParser()
        val data = parser.parseCampaignData(reader, "offers_strip")
        assertEquals("next", parser.parseCampaignData(reader, "next_strip").pageTag)

        assertEquals("offers", data.pageTag)
        assertEquals("offers_strip", data.targetViewId)
        assertEquals("View", data.content.layoutType)
        val text = data.content.children.single()
        // Other keys become properties: numbers as Double (2 becomes 2.0), booleans as Boolean,
        // and a nested object only as Unit.
        assertEquals(mapOf("text" to "Hi", "mxl" to 2.0, "isBold" to true, "style" to Unit), text.properties)
        assertEquals("Image", text.children.single().layoutType)
        // The pair with a blank value is dropped.
        assertEquals(mapOf("segment" to "gold", "tier" to "2"), data.content.customData)
    }

    @Test
    fun dimensionsResolveByUnit() {
        val context = RuntimeEnvironment.getApplication()
        // At density 2, 12dp is 24 px, and a bare 16 is read as dp, giving 32.
        assertEquals(24, DimensionResolver.getDimension(context, "12dp", 0))
        assertEquals(32, DimensionResolver.getDimension(context, "16", 0))
        assertEquals(12, DimensionResolver.getDimension(context, "12px", 0))
        // px passes through, and sp here also gives 12, not a scaled 24.
        assertEquals(12, DimensionResolver.getDimension(context, "12sp", 0))
        // An unreadable value takes the fallback as dp (5 becomes 10), while null returns the
        // fallback unscaled.
        assertEquals(10, DimensionResolver.getDimension(context, "xdp", 5))
        assertEquals(7, DimensionResolver.getDimension(context, null, 7))
        assertEquals(-1, DimensionResolver.getDimension(context, "match_parent", 0))
    }

    @Test
    fun gravityCombinesKnownParts() {
        assertEquals(Gravity.CENTER or Gravity.TOP, GravityParser.parseGravity("center|top"))
        // Unknown parts such as "middle" are skipped, and a part with a leading space matches
        // nothing.
        assertEquals(Gravity.LEFT, GravityParser.parseGravity("left|middle"))
        assertEquals(0, GravityParser.parseGravity(" top"))
        assertEquals(0, GravityParser.parseGravity(null))
    }

    @Test
    fun coloursParseOrGiveNothing() {
        assertEquals(0x80FF0000.toInt(), ViewUtils.parseColorOrNull("#80FF0000"))
        assertEquals(Color.BLUE, ViewUtils.parseColorOrNull("blue"))
        // Bad colour strings give null instead of throwing, and a background that is not a colour
        // resolves to an empty string.
        assertNull(ViewUtils.parseColorOrNull("#12"))
        assertEquals(0xFF00FF00.toInt(), BackgroundResolver.resolve("#FF00FF00"))
        assertEquals("", BackgroundResolver.resolve("linear-gradient(red, blue)"))
    }
}
