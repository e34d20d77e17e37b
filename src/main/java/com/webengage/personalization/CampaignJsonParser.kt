/*
 * Turns a campaign JSON stream into a WECampaignData in one pass with android.util.JsonReader.
 * parseCampaignData hands templateData to parseTemplateData, which stores pt in pageTag and passes
 * config to parseContentWrapper. That method passes ctnt to parseContent, which recurses into
 * child entries and sends cstm to parseCustomData. Each method leaves the reader just past what it
 * read, so the calling loop can continue. Keys match ignoring case, and unknown ones are skipped.
 */
package com.webengage.personalization

import android.util.JsonReader
import android.util.JsonToken
import com.webengage.personalization.data.WECampaignContent
import com.webengage.personalization.data.WECampaignData

class CampaignJsonParser {

    /**
     * Set by parseTemplateData and read by parseCampaignData; a parse with no pt key reuses the
     * value left by an earlier parse on this instance.
     */
    var pageTag : String = ""

    //Parse 'ctnt' key
    fun parseContentWrapper(jsonReader: JsonReader): WECampaignContent {
        var campaignContent = WECampaignContent()
        jsonReader.isLenient = true
        jsonReader.beginObject()
        var currentName: String? = ""

        while (jsonReader.hasNext()) {
            if (jsonReader.peek() === JsonToken.NAME) {
                currentName = jsonReader.nextName()
            }

            if ("ctnt".equals(currentName, true)) {
                campaignContent = parseContent(jsonReader)
            } else {
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()
        return campaignContent
    }

    //Parse {} object
    fun parseCampaignData(jsonReader: JsonReader, targetViewId: String): WECampaignData {
        jsonReader.beginObject()
        var currentName: String? = ""
        var campaignContent = WECampaignContent()

        while (jsonReader.hasNext()){
            if(jsonReader.peek() === JsonToken.NAME)
                currentName = jsonReader.nextName()

            if ("templateData".equals(currentName, true)) {
                campaignContent = parseTemplateData(jsonReader)
            }else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        // pageTag is read only here, after templateData has been consumed and pt has set it.
        return WECampaignData(pageTag, targetViewId, campaignContent)
    }

    //Handles all other fields
    fun parseContent(jsonReader: JsonReader): WECampaignContent{
        val campaignContent = WECampaignContent()
        jsonReader.isLenient = true
        jsonReader.beginObject()
        var currentName = ""

        while (jsonReader.hasNext()) {
            if (jsonReader.peek() === JsonToken.NAME) {
                currentName = jsonReader.nextName()
            }

            if ("slt".equals(currentName, true)) {
                jsonReader.peek()
                campaignContent.subLayoutType = jsonReader.nextString()
            } else if ("lt".equals(currentName, true)) {
                jsonReader.peek()
                campaignContent.layoutType = jsonReader.nextString()
            } else if ("child".equals(currentName, true)) {
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    campaignContent.children.add(parseContent(jsonReader))
                }
                jsonReader.endArray()
            } else if ("cstm".equals(currentName, true)) {
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    // parseCustomData consumes every remaining element itself, so this loop runs
                    // once for a non-empty array; an empty one leaves customData as it was.
                    campaignContent.customData = parseCustomData(jsonReader)
                }
                jsonReader.endArray()
            } else {

                val jsonToken = jsonReader.peek()

                // Numbers always become Double, so 5 is stored as 5.0; an object, array or null is
                // consumed by skipValue and the entry holds Unit.
                val value = when (jsonToken) {
                    JsonToken.STRING -> {
                        jsonReader.nextString()
                    }
                    JsonToken.BOOLEAN -> {
                        jsonReader.nextBoolean()
                    }
                    JsonToken.NUMBER -> {
                        jsonReader.nextDouble()
                    }
                    else -> {
                        jsonReader.skipValue()
                    }
                }

                campaignContent.properties[currentName] = value
            }

        }
        jsonReader.endObject()
        return campaignContent
    }

    //Parse 'cstm' key
    fun parseCustomData(jsonReader: JsonReader): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        var currentName: String?

        jsonReader.isLenient = true

        //Parse values of [ key, value ]
        var tempKey = ""
        var tempValue = ""

        while (jsonReader.hasNext()) {
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                currentName = if(jsonReader.peek() === JsonToken.NAME) {
                    jsonReader.nextName()
                } else {
                    ""
                }

                if ("key".equals(currentName, true)) {
                    tempKey = jsonReader.nextString()
                } else if ("value".equals(currentName, true)) {
                    tempValue = jsonReader.nextString()
                } else {
                    jsonReader.skipValue()
                }
            }

            // Pairs with an empty key, or a value that is empty or only whitespace, are not added.
            if (tempKey.isNotEmpty() && tempValue.isNotEmpty() && !tempValue.isBlank()) {
                map[tempKey] = tempValue
                tempKey = ""
                tempValue = ""
            }
            jsonReader.endObject()
        }

        return map
    }

    //Parse 'templateData' key
    fun parseTemplateData(jsonReader: JsonReader): WECampaignContent {
        var campaignContent = WECampaignContent()
        jsonReader.isLenient = true
        jsonReader.beginObject()
        var currentName: String? = ""

        //Parse values that are inside templateData
        while (jsonReader.hasNext()){
            if (jsonReader.peek() === JsonToken.NAME) {
                currentName = jsonReader.nextName()
            }

            if ("config".equals(currentName, true)) {
                campaignContent = parseContentWrapper(jsonReader)
            } else if ("pt".equals(currentName, true)) {
                pageTag = jsonReader.nextString()
            } else {
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()
        return campaignContent
    }

}
