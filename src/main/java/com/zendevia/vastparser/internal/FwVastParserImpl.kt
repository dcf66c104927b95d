/*
 * Turns a VAST XML string into a VastModel tree by walking one XmlPullParser cursor downward.
 * parseVast finds the root element, then there is one parse extension per level: model, Ad, InLine
 * or Wrapper, Creative and Linear. Each is entered while the cursor sits on that level's start tag
 * and loops until that level's end tag. Each child parse returns with the cursor on its own end
 * tag, so the caller's following next() resumes just after the child. Values are gathered in
 * locals and applied with copy onto a default-built instance, so absent elements leave empty
 * strings, 0, false or empty lists.
 */
package com.zendevia.vastparser.internal

import com.zendevia.vastparser.vast.VastAd
import com.zendevia.vastparser.vast.VastCreative
import com.zendevia.vastparser.vast.VastInLine
import com.zendevia.vastparser.vast.VastLinear
import com.zendevia.vastparser.vast.VastMediaFile
import com.zendevia.vastparser.vast.VastModel
import com.zendevia.vastparser.vast.VastProgressEvent
import com.zendevia.vastparser.vast.VastVideoClick
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Keeps no state between parses apart from the shared factory: every parseVast call builds its own
 * parser, and the nested parse functions receive that parser as an argument instead of storing it.
 */
internal class FwVastParserImpl : FwVastParser {

    /**
     * Namespace awareness makes parser.name the local name without a prefix, so the unprefixed tag
     * constants match, and getAttributeValue(null, ...) finds attributes that carry no namespace.
     */
    private val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance().apply {
        isNamespaceAware = true
    }

    /**
     * Skips everything before the first element, then decides on that element alone. It returns
     * null if that element is not VAST or if the document holds no element at all. Parser errors
     * from malformed XML and NumberFormatException from numeric attributes are not caught here, so
     * they reach the caller.
     */
    override fun parseVast(xml: String): VastModel? {
        val parser = factory.newPullParser()
        parser.setInput(xml.reader())

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                // Only the root element is considered; anything other than VAST yields null
                XmlPullParser.START_TAG -> return when (parser.name) {
                    // VastModel.parse starts on this same VAST start tag, and returning here ends
                    // parsing at the root's end tag, whatever follows it.
                    VAST_TAG -> VastModel().parse(parser)
                    else -> null
                }
            }
            // Only reached for events before the first start tag, such as the document start,
            // comments or processing instructions.
            eventType = parser.next()
        }
        return null
    }

    /**
     * Collects every Ad start tag met before the VAST end tag into ads, in document order.
     * VastAd.parse consumes each Ad up to its end tag, so elements inside an Ad are never seen at
     * this level.
     */
    private fun VastModel.parse(parser: XmlPullParser): VastModel {
        var eventType = parser.eventType
        val ads = mutableListOf<VastAd>()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    AD_TAG -> ads.add(VastAd().parse(parser))
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    // An unlabeled break inside when leaves the enclosing while loop, not only the
                    // when.
                    VAST_TAG -> break // Stop once the VAST tag is closed
                }
            }
            eventType = parser.next()
        }
        // A VAST element with no Ad children yields a model with an empty ads list rather than
        // null.
        return copy(ads = ads)
    }

    /**
     * Entered on an Ad start tag; reads its attributes immediately, while the cursor is still on
     * that tag, because after next() the attributes belong to other events.
     */
    private fun VastAd.parse(parser: XmlPullParser): VastAd {
        var eventType = parser.eventType
        val id = parser.getAttributeValue(null, ID_ATTRIBUTE) ?: ""
        // For example, sequence="2" gives 2 and a missing attribute gives 0; a non-numeric value
        // makes toInt throw NumberFormatException, which aborts the whole parse.
        val sequence = parser.getAttributeValue(null, SEQUENCE_ATTRIBUTE)?.toInt() ?: 0
        val inLines = mutableListOf<VastInLine>()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    // InLine and Wrapper are both parsed into the same VastInLine type; a Wrapper
                    // is told apart only by a non-empty vastAdTagUri.
                    IN_LINE_TAG, WRAPPER_TAG -> inLines.add(VastInLine().parse(parser))
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    AD_TAG -> break // Stop once the Ad tag is closed
                }
            }
            eventType = parser.next()
        }
        // Both InLine and Wrapper results end up in the one inlines list, in document order.
        return copy(id = id, sequence = sequence, inlines = inLines)
    }

    /**
     * Called on the InLine or Wrapper start tag. Any field whose element is absent stays an empty
     * string.
     */
    private fun VastInLine.parse(parser: XmlPullParser): VastInLine {
        // The first loop pass sees the InLine or Wrapper start tag itself, which matches no case
        // below, so the loop simply advances.
        var eventType = parser.eventType
        var adSystem = ""
        var adTitle = ""
        var description = ""
        var error = ""
        var impression = ""
        var vastAdTagUri = ""

        val creatives = mutableListOf<VastCreative>()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    // nextText reads the element's text and leaves the cursor on that element's
                    // end tag, so the loop's next() moves past it. It throws if the element
                    // contains child elements.
                    AD_SYSTEM_TAG -> adSystem = parser.nextText() ?: ""
                    AD_TITLE_TAG -> adTitle = parser.nextText() ?: ""
                    AD_DESCRIPTION_TAG -> description = parser.nextText() ?: ""
                    // AdSystem, AdTitle and Description keep surrounding whitespace, while Error,
                    // Impression and VASTAdTagURI are trimmed. Each assignment overwrites the
                    // previous one, so with two Impression elements only the second URL is kept.
                    AD_ERROR_TAG -> error = parser.nextText()?.trim() ?: ""
                    AD_IMPRESSION_TAG -> impression = parser.nextText()?.trim() ?: ""
                    VAST_AD_TAG_URI_TAG -> vastAdTagUri = parser.nextText()?.trim() ?: ""
                    AD_CREATIVE_TAG -> {
                        // VastCreative.parse starts on this Creative start tag and returns on its
                        // end tag, so one VastCreative is added per Creative element.
                        creatives.add(VastCreative().parse(parser))
                    }
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    IN_LINE_TAG, WRAPPER_TAG -> break // Stop once the InLine or Wrapper tag is closed
                }
            }
            eventType = parser.next()
        }
        return copy(
            adSystem = adSystem,
            adTitle = adTitle,
            description = description,
            error = error,
            impressionUrl = impression,
            creatives = creatives,
            vastAdTagUri = vastAdTagUri
        )
    }

    /**
     * Entered on a Creative start tag and reads up to its end tag, so one VastCreative is built
     * per Creative element.
     */
    private fun VastCreative.parse(parser: XmlPullParser): VastCreative {
        // Every field stays at its default unless the matching tag or attribute is seen before the
        // Creative end tag.
        var id = ""
        var adId = ""
        var sequence = 0
        var universalAdIdValue = ""
        var universalAdIdRegistry = ""
        // Linears of this Creative element are collected into this one list.
        val linears = mutableListOf<VastLinear>()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    // Because eventType starts on the Creative start tag, the first loop pass
                    // lands here and reads the attributes of the Creative itself.
                    AD_CREATIVE_TAG -> {
                        id = parser.getAttributeValue(null, ID_ATTRIBUTE) ?: ""
                        adId = parser.getAttributeValue(null, AD_ID_ATTRIBUTE) ?: ""
                        // toInt() throws NumberFormatException on a non-numeric sequence; a
                        // missing attribute falls back to 0.
                        sequence = parser.getAttributeValue(null, SEQUENCE_ATTRIBUTE)?.toInt() ?: 0
                    }
                    // Only the idValue and idRegistry attributes are read; the element's text
                    // content is left unread.
                    UNIVERSAL_AD_ID_TAG -> {
                        universalAdIdValue = parser.getAttributeValue(null, UNIVERSAL_AD_ID_ATTRIBUTE) ?: ""
                        universalAdIdRegistry = parser.getAttributeValue(null, UNIVERSAL_AD_ID_REGISTRY_ATTRIBUTE) ?: ""
                    }
                    LINEAR_TAG -> {
                        // Each Linear inside this Creative adds one entry; VastLinear.parse
                        // returns on the Linear end tag.
                        linears.add(VastLinear().parse(parser))
                    }
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    AD_CREATIVE_TAG -> break // Stop once the Creative tag is closed
                }
            }
            eventType = parser.next()
        }

        return copy(
            id = id,
            adId = adId,
            sequence = sequence,
            universalAdId = universalAdIdValue,
            universalAdIdRegistry = universalAdIdRegistry,
            linears = linears
        )
    }

    /**
     * Entered on a Linear start tag. It fills one local per tracking event and click URL and
     * collects progress events and media files. It stops at the Linear end tag. Tracking and
     * MediaFile are matched at any depth under Linear, not only as direct children.
     */
    private fun VastLinear.parse(parser: XmlPullParser): VastLinear {
        var duration = ""
        var adParameters = ""
        var clickThrough = ""
        var clickTracking = ""
        var customClick = ""
        var start = ""
        var firstQuartile = ""
        var midpoint = ""
        var thirdQuartile = ""
        var complete = ""
        var mute = ""
        var unmute = ""
        var rewind = ""
        var pause = ""
        var resume = ""
        var fullscreen = ""
        var exitFullscreen = ""
        var creativeView = ""
        var acceptInvitationLinear = ""
        var closeLinear = ""
        val progress = mutableListOf<VastProgressEvent>()

        val mediaFiles = mutableListOf<VastMediaFile>()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    // Duration is kept as the raw element text, for example "00:00:30", with no
                    // parsing or trimming.
                    DURATION_TAG -> duration = parser.nextText() ?: ""
                    AD_PARAMETERS_TAG -> adParameters = parser.nextText() ?: ""
                    CLICK_THROUGH_TAG -> clickThrough = parser.nextText()?.trim() ?: ""
                    CLICK_TRACKING_TAG -> clickTracking = parser.nextText()?.trim() ?: ""
                    CUSTOM_CLICK_TAG -> customClick = parser.nextText()?.trim() ?: ""
                    TRACKING_TAG -> {
                        // Attributes must be read before nextText, because nextText moves the
                        // cursor to the end tag, where this element's attributes are no longer
                        // available.
                        val eventName = parser.getAttributeValue(null, EVENT_ATTRIBUTE) ?: ""
                        val offset = parser.getAttributeValue(null, OFFSET_ATTRIBUTE) ?: ""
                        val url = parser.nextText()?.trim() ?: "" // Tracking URL

                        println(offset)
                        // Event names are matched exactly and case-sensitively; unknown events are
                        // dropped. A repeated event such as two start entries overwrites, so only
                        // the last URL survives.
                        when (eventName) {
                            START_EVENT -> start = url
                            FIRST_QUARTILE_EVENT -> firstQuartile = url
                            MIDPOINT_EVENT -> midpoint = url
                            THIRD_QUARTILE_EVENT -> thirdQuartile = url
                            COMPLETE_EVENT -> complete = url
                            MUTE_EVENT -> mute = url
                            UNMUTE_EVENT -> unmute = url
                            REWIND_EVENT -> rewind = url
                            PAUSE_EVENT -> pause = url
                            RESUME_EVENT -> resume = url
                            CREATIVE_VIEW_EVENT -> creativeView = url
                            FULLSCREEN_EVENT -> fullscreen = url
                            ACCEPT_INVITATION_EVENT -> acceptInvitationLinear = url
                            CLOSE_LINEAR_EVENT -> closeLinear = url
                            EXIT_FULLSCREEN_EVENT -> exitFullscreen = url
                            // Progress is the only event that accumulates: each entry is appended
                            // with its raw offset string, so offsets 5 and 10 become two
                            // VastProgressEvent items in document order.
                            PROGRESS_EVENT -> progress.add(
                                VastProgressEvent(
                                    offset = offset,
                                    url = url
                                )
                            )
                        }
                    }

                    MEDIA_FILE_TAG -> {
                        // Named arguments run in source order, so every attribute is read before
                        // url calls nextText and leaves the tag. A numeric attribute such as
                        // width="640" becomes 640, and a missing one becomes 0, while a
                        // non-numeric value throws. For the boolean attributes, only "true" in any
                        // letter case gives true; anything else, or absence, gives false.
                        val file = VastMediaFile(
                            id = parser.getAttributeValue(null, ID_ATTRIBUTE) ?: "",
                            delivery = parser.getAttributeValue(null, DELIVERY_ATTRIBUTE) ?: "",
                            type = parser.getAttributeValue(null, TYPE_ATTRIBUTE) ?: "",
                            bitrate = parser.getAttributeValue(null, BITRATE_ATTRIBUTE)?.toInt() ?: 0,
                            width = parser.getAttributeValue(null, WIDTH_ATTRIBUTE)?.toInt() ?: 0,
                            height = parser.getAttributeValue(null, HEIGHT_ATTRIBUTE)?.toInt() ?: 0,
                            scalable = parser.getAttributeValue(null, SCALABLE_ATTRIBUTE)?.toBoolean() ?: false,
                            maintainAspectRatio = parser.getAttributeValue(null, MAINTAIN_ASPECT_RATIO_ATTRIBUTE)?.toBoolean() ?: false,
                            url = parser.nextText()?.trim() ?: ""
                        )
                        mediaFiles.add(file)
                    }
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    // Without this break the loop would run on through later siblings until the
                    // end of the document.
                    LINEAR_TAG -> break
                }
            }
            eventType = parser.next()
        }
        // The three click values are grouped into one VastVideoClick; an absent click element
        // leaves its URL as an empty string.
        return copy(
            duration = duration,
            startTrackingUrl = start,
            firstQuartileTrackingUrl = firstQuartile,
            midpointTrackingUrl = midpoint,
            thirdQuartileTrackingUrl = thirdQuartile,
            completeTrackingUrl = complete,
            muteUrl = mute,
            unmuteUrl = unmute,
            rewindUrl = rewind,
            pauseUrl = pause,
            resumeUrl = resume,
            creativeViewUrl = creativeView,
            fullscreenUrl = fullscreen,
            acceptInvitationUrl = acceptInvitationLinear,
            closeLinearUrl = closeLinear,
            exitFullscreenUrl = exitFullscreen,
            adParameters = adParameters,
            videoClick = VastVideoClick(
                clickTrackingUrl = clickTracking,
                clickThroughUrl = clickThrough,
                customClickUrl = customClick
            ),
            progressEvents = progress,
            mediaFiles = mediaFiles
        )
    }


    /**
     * All names below are compared to parser output with plain string equality, so tag, attribute
     * and event names must match in letter case.
     */
    companion object {
        private const val VAST_TAG = "VAST"
        private const val AD_TAG = "Ad"
        private const val AD_SYSTEM_TAG = "AdSystem"
        private const val AD_TITLE_TAG = "AdTitle"
        private const val AD_DESCRIPTION_TAG = "Description"
        private const val AD_ERROR_TAG = "Error"
        private const val AD_IMPRESSION_TAG = "Impression"
        private const val AD_CREATIVE_TAG = "Creative"

        private const val IN_LINE_TAG = "InLine"
        private const val WRAPPER_TAG = "Wrapper"
        private const val VAST_AD_TAG_URI_TAG = "VASTAdTagURI"

        private const val DURATION_TAG = "Duration"
        private const val AD_PARAMETERS_TAG = "AdParameters"
        private const val MEDIA_FILE_TAG = "MediaFile"
        private const val CLICK_THROUGH_TAG = "ClickThrough"
        private const val CLICK_TRACKING_TAG = "ClickTracking"
        private const val CUSTOM_CLICK_TAG = "CustomClick"
        private const val LINEAR_TAG = "Linear"

        private const val TRACKING_TAG = "Tracking"

        private const val UNIVERSAL_AD_ID_TAG = "UniversalAdId"

        /**
         * These are compared with the value of the event attribute on Tracking elements.
         */
        private const val START_EVENT = "start"
        private const val FIRST_QUARTILE_EVENT = "firstQuartile"
        private const val MIDPOINT_EVENT = "midpoint"
        private const val THIRD_QUARTILE_EVENT = "thirdQuartile"
        private const val COMPLETE_EVENT = "complete"
        private const val PROGRESS_EVENT = "progress"
        private const val MUTE_EVENT = "mute"
        private const val UNMUTE_EVENT = "unmute"
        private const val REWIND_EVENT = "rewind"
        private const val PAUSE_EVENT = "pause"
        private const val RESUME_EVENT = "resume"
        private const val CREATIVE_VIEW_EVENT = "creativeView"
        private const val FULLSCREEN_EVENT = "fullscreen"
        private const val ACCEPT_INVITATION_EVENT = "acceptInvitationLinear"
        private const val CLOSE_LINEAR_EVENT = "closeLinear"
        private const val EXIT_FULLSCREEN_EVENT = "exitFullscreen"

        // Attributes
        private const val ID_ATTRIBUTE = "id"
        private const val SEQUENCE_ATTRIBUTE = "sequence"
        /**
         * Matched against the Creative start tag with exact case, so an attribute spelled adId
         * would not be found.
         */
        private const val AD_ID_ATTRIBUTE = "AdID"
        private const val DELIVERY_ATTRIBUTE = "delivery"
        private const val TYPE_ATTRIBUTE = "type"
        private const val BITRATE_ATTRIBUTE = "bitrate"
        private const val WIDTH_ATTRIBUTE = "width"
        private const val HEIGHT_ATTRIBUTE = "height"
        private const val SCALABLE_ATTRIBUTE = "scalable"
        private const val MAINTAIN_ASPECT_RATIO_ATTRIBUTE = "maintainAspectRatio"
        private const val UNIVERSAL_AD_ID_ATTRIBUTE = "idValue"
        private const val UNIVERSAL_AD_ID_REGISTRY_ATTRIBUTE = "idRegistry"
        private const val EVENT_ATTRIBUTE = "event"
        private const val OFFSET_ATTRIBUTE = "offset"
    }
}
