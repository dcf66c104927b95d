/*
 * Exercises the SDK's JSON mapper, built with the interaction deserializer, in three ways: reading
 * a video and a livestream, writing objects back out, and rejecting malformed documents. The
 * videoJson sample is the shared base; tests copy it into a JSONObject and add, remove or replace
 * keys to make variants. The assertions pin the mapping rules: renamed and alternate keys,
 * constructor defaults for missing keys, explicit nulls kept, derived properties left out of
 * output, and JSONException for each bad case checked.
 */
package com.zendevia.json

import com.zendevia.common.Interaction
import com.zendevia.common.InteractionJsonDeserializer
import com.zendevia.common.cta.ActionType
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.player.common.widget.poll.data.model.PollInteracted
import com.zendevia.player.common.widget.poll.data.model.PollsInteracted
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FwJsonTest {

    private val fwJson = FwJsonFactory.create(InteractionJsonDeserializer)

    /**
     * Holds an explicit null caption and isAvailable, posters in two formats, and one interaction
     * of a type the deserializer does not know. Several keys read by the tests are deliberately
     * absent.
     */
    private val videoJson = """
        {
          "id": "v1",
          "videoFiles": [{"id": "f1", "fileUrl": "https://cdn/v1.mp4", "format": "mp4", "height": 1280, "width": 720}],
          "videoType": "frameless",
          "caption": null,
          "variant": "a",
          "thumbnailUrl": "https://cdn/thumb.png",
          "videoPosters": [
            {"id": "p1", "format": "webp", "url": "https://cdn/p1.webp"},
            {"id": "p2", "format": "JPG", "url": "https://cdn/p2.jpg"}
          ],
          "products": [{
            "externalId": "sku-1", "id": "prod-1", "name": "Shoe", "currency": "EUR",
            "options": ["Size"],
            "units": [{
              "id": "unit-1", "name": "42", "price": {"amount": 59.9, "currencyCode": "EUR"},
              "url": "https://shop/shoe", "options": [{"name": "Size", "value": "42"}],
              "image": {"id": "i1", "url": "https://cdn/i1.jpg"}, "isAvailable": null
            }]
          }],
          "callToAction": {"type": "SHOP_NOW", "action_type_translation": "Shop now", "track_url": "https://t", "url": "https://shop"},
          "duration": 12,
          "engagementUrl": "https://e",
          "height": 1280,
          "width": 720,
          "interactions": [
            {"__typename": "Poll", "id": "poll-1", "prompt": "Which?", "options": [{"text": "A"}, {"text": "B"}]},
            {"__typename": "Question", "id": "q-1", "prompt": "Why?"},
            {"__typename": "Quiz", "id": "z-1"}
          ],
          "subtitles": [{"key": "s1", "locale": "en", "url": "https://cdn/en.vtt"}]
        }
    """

    @Test
    fun `a video is read with posters, products, call to action, interactions and subtitles`() {
        val video = fwJson.fromJson(videoJson, Video::class.java)

        assertEquals("v1", video.elementId)
        // The explicit null caption is read back as an empty string.
        assertEquals("", video.elementCaption)
        assertTrue(video.isFrameless)
        // The integer 12 in the JSON is read into a Double duration.
        assertEquals(12.0, video.duration!!, 0.0)
        // The first jpg poster, matched ignoring case, is the element's poster.
        assertEquals("p2", video.elementVideoPosterId)
        assertEquals("https://cdn/p2.jpg", video.elementVideoPosterUrl)
        // Missing keys give null or the constructor default.
        assertNull(video.elementShareUrl)
        assertNull(video.badge)
        assertEquals(emptyList<String>(), video.hashtags)
        assertNull(video.videoFiles.single().hasWatermark)

        val product = video.products!!.single()
        // The JSON externalId becomes the product's id, and the JSON id becomes internalId.
        assertEquals("sku-1", product.id)
        assertEquals("prod-1", product.internalId)
        // The product has no isAvailable key, so it gets true.
        assertEquals(true, product.isAvailable)
        val unit = product.units.single()
        assertNull(unit.id)
        assertEquals(CurrencyCode.EUR, unit.price.currencyCode)
        assertEquals(59.9, unit.price.amount, 0.0)
        assertEquals("42", unit.options.single().value)
        assertNull(unit.image!!.position)
        // An explicit null is kept rather than replaced by the default.
        assertNull(unit.isAvailable)

        // Alternate keys are read when the main key is absent.
        val callToAction = video.callToAction!!
        assertEquals(ActionType.SHOP_NOW, callToAction.type)
        assertEquals("Shop now", callToAction.typeTranslation)
        assertEquals("https://t", callToAction.trackUrl)

        // Interactions are chosen by __typename; an unknown type is left out.
        assertEquals(
            listOf(
                Interaction.Poll(
                    "poll-1", "Which?",
                    listOf(Interaction.Poll.PollOption("A", false, 0), Interaction.Poll.PollOption("B", false, 0)),
                    0
                ),
                Interaction.Question("q-1", "Why?")
            ),
            video.interactions
        )
        assertEquals("en", video.videoSubtitles.single().locale)
    }

    @Test
    fun `a livestream is read with its provider, replay, status and trailer`() {
        // The trailer reuses the video sample without its interactions, so the livestream is read
        // through the plain Video path.
        val trailer = JSONObject(videoJson).apply { remove("interactions") }
        val json = JSONObject()
            .put("id", "ls1")
            .put("actionUrl", "https://live")
            .put("products", org.json.JSONArray())
            .put("providerInfo", JSONObject("""{"name": "AGORA", "payload": {"token": "tok", "uid": 7}}"""))
            .put("replay", JSONObject("""{"replayUrl": "https://replay.m3u8"}"""))
            .put("scheduledAt", "2024-01-01T10:00:00Z")
            .put("status", "REPLAY")
            .put("trailer", trailer)
            .put("variant", "b")

        val livestream = fwJson.fromJson(json.toString(), Livestream::class.java)

        assertEquals("ls1", livestream.elementId)
        assertEquals(LivestreamProvider.AGORA, livestream.providerInfo.name)
        assertEquals(7, livestream.providerInfo.payload!!.uid)
        // replayUrl is read from the nested replay object, and its absent skipsTo stays null.
        assertEquals("https://replay.m3u8", livestream.replay!!.replayUrl)
        assertNull(livestream.replay!!.skipsTo)
        assertEquals(LivestreamStatus.REPLAY, livestream.status)
        // The livestream has no posters of its own, so its poster id comes from the trailer's p2.
        assertEquals("p2", livestream.elementVideoPosterId)
        // The document has no playbackUrl key, so it is null.
        assertNull(livestream.playbackUrl)
    }

    @Test
    fun `objects are written back under their serialized names without ignored fields`() {
        val polls = PollsInteracted(listOf(PollInteracted("poll-1", "A"), PollInteracted("poll-2", "B")))

        val pollsJson = fwJson.toJson(polls)

        // Keys are written under their serialized names, "polls_interacted" and "selected_option",
        // not the Kotlin property names.
        assertEquals("""{"polls_interacted":[{"id":"poll-1","selected_option":"A"},{"id":"poll-2","selected_option":"B"}]}""", pollsJson)
        // Reading the written text back gives the same selected options.
        assertEquals(polls.polls.map { it.selectedOption }, fwJson.fromJson(pollsJson, PollsInteracted::class.java).polls.map { it.selectedOption })

        // Interactions are cleared before writing, so the whole-object comparison at the end
        // covers a Video with none.
        val video = fwJson.fromJson(videoJson, Video::class.java).copy(interactions = emptyList())
        val videoJsonWritten = JSONObject(fwJson.toJson(video))
        assertTrue(videoJsonWritten.has("height"))
        // Derived element* properties are left out of the output, while stored fields such as
        // height are written.
        assertFalse(videoJsonWritten.has("elementId"))
        assertFalse(videoJsonWritten.has("elementVideoPosterUrl"))
        // The enum is written under its name.
        assertEquals("SHOP_NOW", videoJsonWritten.getJSONObject("callToAction").getString("type"))
        // The written document reads back equal to the Video it came from.
        assertEquals(video, fwJson.fromJson(videoJsonWritten.toString(), Video::class.java))
    }

    @Test
    fun `a bad document fails with JSONException`() {
        // Not JSON at all.
        assertThrows(JSONException::class.java) { fwJson.fromJson("polls", PollsInteracted::class.java) }
        // A required key missing.
        assertThrows(JSONException::class.java) {
            fwJson.fromJson(JSONObject(videoJson).apply { remove("id") }.toString(), Video::class.java)
        }
        // A required primitive given as null.
        assertThrows(JSONException::class.java) {
            // Money can be read on its own as a top-level type, so the two Money cases check its
            // rules without a surrounding Video.
            fwJson.fromJson("""{"amount": null, "currencyCode": "EUR"}""", Money::class.java)
        }
        // An unknown name for a required enum.
        assertThrows(JSONException::class.java) {
            fwJson.fromJson("""{"amount": 1, "currencyCode": "EURO"}""", Money::class.java)
        }
        // An interaction without __typename.
        assertThrows(JSONException::class.java) { fwJson.fromJson("""{"id": "q"}""", Interaction::class.java) }
        // A nested object given as a string.
        assertThrows(JSONException::class.java) {
            fwJson.fromJson(JSONObject(videoJson).put("callToAction", "shop").toString(), Video::class.java)
        }
    }
}
