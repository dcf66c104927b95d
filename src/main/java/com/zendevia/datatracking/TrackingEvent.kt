/*
 * Turns player, feed, session, livestream and shopping activity into outgoing tracking requests,
 * with one sealed subclass per kind of event. Each event holds its own data, and its
 * initialize(model) fills the event's requests collection from that data and from an optional
 * VastModel. Most events add a named pixel through TrackingRequestFactory.addPixelRequest. Some
 * also add a NabooRequest to a backend path, and the ad-related ones turn VastModel URL lists into
 * requests through TrackingRequestFactory.createRequests. Until initialize has run, requests holds
 * nothing for that instance. uniqueId combines the class name with the playable id, and
 * isRepeatable() is fixed per class.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.internal.common.DefaultNabooRequestConfigurer
import com.zendevia.datatracking.internal.common.TrackingRequestFactory
import com.zendevia.datatracking.internal.request.NabooRequest
import com.zendevia.datatracking.internal.request.NabooRequestBuilder
import com.zendevia.datatracking.internal.request.TrackingRequest
import com.zendevia.datatracking.internal.utility.TrackingRequestList
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.vastparser.vast.VastModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Root of the hierarchy. Each concrete subclass supplies playable, a requests collection and
 * isRepeatable(), and overrides initialize to add its requests. Subclasses are either Kotlin
 * objects, which exist once and keep the same requests collection and uuid across every use, or
 * classes created fresh for each occurrence.
 */
sealed class TrackingEvent {
    abstract val playable: Playable?

    private val uuid by lazy { UUID.randomUUID().toString() }

    /**
     * Does nothing by default, so an event that does not override it leaves requests empty. The
     * model may be null. Subclasses read its URL lists only through safe calls, so a null model
     * passes null lists on to TrackingRequestFactory.createRequests.
     */
    open fun initialize(model: VastModel?) = Unit

    /**
     * Filled by initialize and visible only inside this module. VisitorEvent and PlaybackEvent
     * each assign a TrackingRequestList here.
     */
    internal abstract val requests: MutableSet<TrackingRequest>

    /**
     * Class simple name followed by the playable id, or by the lazy uuid when there is no
     * playable. For example, OnVideoStartedPlaying for a playable with id "v1" always gives
     * "OnVideoStartedPlayingv1". Two instances of the same class for the same playable therefore
     * share an id even when fields such as progress differ. Events without a playable get a random
     * suffix per instance, except objects, whose suffix never changes.
     */
    val uniqueId: String
        get() = "${this::class.simpleName}${playable?.id ?: uuid}"

    /**
     * [isRepeatable] determines if the event could be processed several times during the session.
     * (e.g., [OnVideoStartedPlaying] is not repeatable, it can happen only once during the whole session,
     * whereas [OnVideoMute] is repeatable, it could be invoked several times)
     */
    abstract fun isRepeatable(): Boolean

    /**
     * Events that come from the viewer's use of sessions, the feed, CTAs, sharing, livestreams and
     * shopping. OnVideoImpression, OnVideoGoneFullscreen and OnVideoCreativeView are declared
     * inside this class but extend PlaybackEvent. They are therefore not VisitorEvent instances,
     * and a type check against VisitorEvent fails for them.
     */
    sealed class VisitorEvent(
        override val playable: Playable?,
    ) : TrackingEvent() {
        /**
         * A new list for each instance. For the object subclasses below, this single list is
         * reused by every initialize call.
         */
        override val requests = TrackingRequestList()

        companion object {
            // Pixel-side key for the video poster id, shared by ThumbnailImpression and
            // VideoClicked. The backend request in ThumbnailImpression uses the same key without
            // the leading underscore.
            const val FIELD_VIDEO_POSTER_ID = "_video_poster_id"
        }

        /**
         * Singleton with no payload; initialize only adds the session-create pixel. Because the
         * object is shared, each further initialize call adds to the same requests collection it
         * used before.
         */
        object SessionCreated : VisitorEvent(playable = null) {
            private const val EVENT_NAME = "session:session_create"

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(trackingEvent = this, eventType = EVENT_NAME)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Same shape as SessionCreated, with the session-resume event name.
         */
        object SessionResumed : VisitorEvent(playable = null) {

            private const val EVENT_NAME = "session:session_resume"

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(trackingEvent = this, eventType = EVENT_NAME)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Same shape as SessionCreated, with the session-pause event name.
         */
        object SessionPaused : VisitorEvent(playable = null) {

            private const val EVENT_NAME = "session:session_pause"

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(trackingEvent = this, eventType = EVENT_NAME)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        object EmbedInstanceCreatedImpression : VisitorEvent(playable = null) {
            private const val EVENT_NAME = "feed:create_embed_instance"
            private const val END_POINT = "/api/embed_instances"

            private val isRepeatable = true

            /**
             * Adds two requests: the pixel through the factory, and a backend NabooRequest to
             * END_POINT configured by DefaultNabooRequestConfigurer, which is added to requests
             * directly here.
             */
            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME)
                NabooRequest(END_POINT).apply(DefaultNabooRequestConfigurer).let {
                    requests.add(it)
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Only a pixel with the feed-impression event name, and no extra fields.
         */
        object FeedCreationImpression : VisitorEvent(playable = null) {
            private const val EVENT_NAME = "feed:create_feed_impression"

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(
                    trackingEvent = this,
                    eventType = EVENT_NAME
                )
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Reports a batch of shown feed elements. The same element list is serialized twice with
         * different key names: once for the pixel and once for the backend request.
         */
        data class ThumbnailImpression(
            val feedElements: List<FeedElement>
        ) : VisitorEvent(playable = null) {
            companion object {
                private const val EVENT_NAME = "feed:create_thumbnail_impression"
                private const val END_POINT = "/api/thumbnail_impressions"
                private const val FIELD_VIDEOS = "videos"
                private const val VIDEO_POSTER_ID = "video_poster_id"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                // With an empty list nothing is added, not even the pixel.
                if (feedElements.isEmpty()) return
                // Pixel keys carry a leading underscore. For example, two elements give an array
                // of two objects, each holding _video_id, variant and _video_poster_id.
                val pixelVideoJsonArray: JSONArray = extractVideoPropertyJsonArray(
                    elementIdKey = "_video_id",
                    elementPosterIdKey = FIELD_VIDEO_POSTER_ID
                )
                // The JSONArray object itself is handed to the pixel builder under "videos".
                TrackingRequestFactory.addPixelRequest(
                    trackingEvent = this,
                    eventType = EVENT_NAME,
                    configure = { add(FIELD_VIDEOS, pixelVideoJsonArray) }
                )

                val nabooVideoJsonArray: JSONArray = extractVideoPropertyJsonArray(
                    elementIdKey = "video_id",
                    elementPosterIdKey = VIDEO_POSTER_ID
                )
                // The backend request gets the unprefixed array as its JSON text, produced by
                // toString, under the same "videos" key.
                val nabooConfigurer: NabooRequestBuilder.() -> Unit = {
                    params[FIELD_VIDEOS] = nabooVideoJsonArray.toString()
                }
                NabooRequest(END_POINT).apply(nabooConfigurer).let {
                    requests.add(it)
                }
            }

            /**
             * Walks feedElements in order and builds one JSONObject per element, using the given
             * id and poster-id key names plus a fixed "variant" key. The result keeps the input
             * order.
             */
            private fun extractVideoPropertyJsonArray(
                elementIdKey: String,
                elementPosterIdKey: String
            ): JSONArray {
                return JSONArray().apply {
                    feedElements.forEach {
                        val jsonObject = JSONObject().apply {
                            put(elementIdKey, it.elementId)
                            put("variant", it.elementVariant)
                            put(elementPosterIdKey, it.elementVideoPosterId)
                        }
                        put(jsonObject)
                    }
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * A pixel carrying the clicked video's id, variant and poster id, plus the caller's
         * JSONArray of ids in the viewport, passed on unchanged.
         */
        data class VideoClicked(
            val id: String,
            val variant: String,
            val videoPosterId: String,
            val viewPortIds: JSONArray
        ) : VisitorEvent(playable = null) {
            companion object {
                private const val EVENT_NAME = "feed:click_video"
                private const val FIELD_VIEWPORT_VIDEO_IDS = "_viewport_video_ids"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add("_video_id", id)
                    add("variant", variant)
                    add(FIELD_VIDEO_POSTER_ID, videoPosterId)
                    add(FIELD_VIEWPORT_VIDEO_IDS, viewPortIds)
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Adds three groups: a pixel, a backend request to trackUrl, and the VAST click-tracking
         * and click-through URLs. playableInstance becomes playable, so uniqueId is keyed by its
         * id whenever it is non-null.
         */
        data class CtaClicked(
            val id: String,
            val actionUrl: String,
            val actionType: String,
            val trackUrl: String,
            val playableInstance: Playable?
        ) : VisitorEvent(playable = playableInstance) {

            companion object {
                private const val EVENT_NAME = "engagement:click_cta"
                private const val FIELD_ACTION_URL = "action_url"
                private const val FIELD_ACTION_TYPE = "action_type"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add(FIELD_ACTION_TYPE, actionType)
                    add(FIELD_ACTION_URL, actionUrl)
                    // this@CtaClicked makes the event's id be used inside the builder's receiver
                    // block, rather than any id the receiver itself may have.
                    add("_video_id", this@CtaClicked.id)
                    // play_uid is the current wall-clock time in milliseconds, as a decimal
                    // string.
                    add("play_uid", System.currentTimeMillis().toString())
                }
                // Here the backend path comes from the caller's trackUrl rather than a fixed
                // endpoint. The four pixel fields are copied into params with unprefixed keys.
                NabooRequest(trackUrl).apply {
                    params[FIELD_ACTION_TYPE] = actionType
                    params[FIELD_ACTION_URL] = actionUrl
                    params["video_id"] = this@CtaClicked.id
                    // The clock is read again here, apart from the read for the pixel.
                    params["play_uid"] = System.currentTimeMillis().toString()
                }.let(requests::add)
                // Click-tracking requests come first, then click-through ones, joined with plus
                // before all are added at once. With a null model, both lists passed to the
                // factory are null.
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.clickTrackingUrls) + TrackingRequestFactory.createRequests(
                        urls = model?.clickThroughUrls
                    )
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Adds a pixel and a backend request to END_POINT with the same id, variant and play_uid
         * fields. Only the pixel prefixes the id key with an underscore.
         */
        data class CtaVisited(
            val variant: String,
            val id: String
        ) : VisitorEvent(playable = null) {

            companion object {
                private const val EVENT_NAME = "engagement:create_cta_impression"
                private const val END_POINT = "/api/cta_impressions"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add("_video_id", this@CtaVisited.id)
                    add("variant", variant)
                    add("play_uid", System.currentTimeMillis().toString())
                }
                NabooRequest(END_POINT).apply {
                    params["video_id"] = this@CtaVisited.id
                    params["variant"] = variant
                    params["play_uid"] = System.currentTimeMillis().toString()
                }.let(requests::add)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Only a pixel. The video id is set both through add and directly in the builder's params
         * under the same key.
         */
        data class ShareButtonClicked(
            val variant: String,
            val videoId: String,
        ) : VisitorEvent(playable = null) {
            companion object {
                private const val EVENT_NAME = "engagement:click_share_video"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add("variant", variant)
                    add("_video_id", videoId)
                    params["_video_id"] = videoId
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Extends PlaybackEvent, so it is not repeatable and its uniqueId is keyed by its
         * playable. Only the VAST impression URLs become requests, with no pixel.
         */
        data class OnVideoImpression(
            override val playable: Playable
        ) : PlaybackEvent() {

            private var isRepeatable = false

            override fun initialize(model: VastModel?) {
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.impressionUrls)
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Same pattern as OnVideoImpression, built from the VAST fullscreen URLs.
         */
        data class OnVideoGoneFullscreen(
            override val playable: Playable
        ) : PlaybackEvent() {

            private var isRepeatable = false

            override fun initialize(model: VastModel?) {
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.fullscreenUrls)
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Same pattern as OnVideoImpression, built from the VAST creative-view URLs.
         */
        data class OnVideoCreativeView(
            override val playable: Playable
        ) : PlaybackEvent() {

            private var isRepeatable = false

            override fun initialize(model: VastModel?) {
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.creativeViewUrls)
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Repeatable completion on the visitor side. It adds the VAST complete URLs first, then a
         * watch_video pixel with the initial and current player layout states converted to
         * strings. PlaybackEnded sends the same event name.
         */
        data class OnVideoCompleted(override val playable: Playable) : VisitorEvent(playable) {

            companion object {
                private const val EVENT_NAME = "engagement:watch_video"
            }

            private val isRepeatable = true

            override fun initialize(model: VastModel?) {
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.completeUrls)
                requests.addAll(currentRequests)
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add("initial_player_layout", playable.initialVideoPlayerLayoutState().toString())
                    add("player_layout", playable.currentVideoPlayerLayoutState().toString())
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * isMuted picks the URL list: true uses muteUrls and false uses unmuteUrls, so one class
         * covers both directions.
         */
        data class OnVideoMute(
            override val playable: Playable,
            private val isMuted: Boolean
        ) : VisitorEvent(playable) {

            private val isRepeatable = true

            private fun getProperRequests(model: VastModel?) = (
                if (isMuted) model?.muteUrls else model?.unmuteUrls
                ).let {
                TrackingRequestFactory.createRequests(it)
            }

            override fun initialize(model: VastModel?) {
                getProperRequests(model).let(requests::addAll)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Groups the livestream interactions. All of them are repeatable and carry no playable.
         * They share one pixel shape: player_layout is fixed to "fullscreen", followed by every
         * entry of the caller's payload map.
         */
        sealed class Livestream : VisitorEvent(playable = null) {

            private val isRepeatable = true

            override fun isRepeatable(): Boolean = isRepeatable

            /**
             * EVENT_NAME is public in each livestream event, unlike most event names in this
             * hierarchy.
             */
            data class SendHeart(
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {
                companion object {
                    const val EVENT_NAME = "livestream:click_heart"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(livestreamPayload)
                    }
                }
            }

            data class SendChat(
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {
                companion object {
                    const val EVENT_NAME = "livestream:send_chat"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(livestreamPayload)
                    }
                }
            }

            /**
             * Despite its place under Livestream, it reports a commerce event name.
             */
            data class ClickedHighlightedProduct(
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {
                companion object {
                    const val EVENT_NAME = "commerce:click_highlighted_product"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(livestreamPayload)
                    }
                }
            }

            data class StartActiveWatch(
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {
                companion object {
                    const val EVENT_NAME = "livestream:start_active_watch"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(livestreamPayload)
                    }
                }
            }
        }

        // VisitorEvent Shopping Class
        sealed class Shopping : VisitorEvent(playable = null) {
            /**
             * Keys shared by several Shopping subclasses for the product unit URL and the drawer
             * state.
             */
            companion object {
                private const val UNIT_URL_KEY = "unit_url"
                private const val DRAWER_STATE_KEY = "drawer_state"
            }

            private val isRepeatable = true

            override fun isRepeatable(): Boolean = isRepeatable

            /**
             * A null url is sent as an empty string, so unit_url is always present. Fields are
             * added in this order: layout, unit URL, drawer state, product fields, then the
             * feed-item payload.
             */
            data class ClickPdpLink(
                val feedItemPayload: Map<String, Any>,
                val productPayload: ProductPayload,
                val drawerState: EventTrackingDrawerState,
                val url: String?
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_pdp_link"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(UNIT_URL_KEY, url.orEmpty())
                        add(DRAWER_STATE_KEY, drawerState.key)
                        add(productPayload.toMap())
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * Like ClickProductCart: layout, product fields, then feed-item payload, with no
             * drawer state or URL.
             */
            data class ProductCardImpression(
                val feedItemPayload: Map<String, Any>,
                val productPayload: ProductPayload
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:create_product_card_impression"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(productPayload.toMap())
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * A plain class, not a data class, so two instances with equal payloads are not equal:
             * equals and hashCode use identity.
             */
            class ClickShoppingBag(
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_bag"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * Also a plain class with identity equality, and the same pixel shape as
             * ClickShoppingBag apart from the event name.
             */
            class ClickShoppingCart(
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_cart"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * Sends the click_product_card event name.
             */
            data class ClickProductCart(
                val feedItemPayload: Map<String, Any>,
                val productPayload: ProductPayload
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_product_card"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(productPayload.toMap())
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * unitUrl is non-null here, unlike ClickPdpLink. Its key is added before the layout.
             */
            data class AddToCart(
                val feedItemPayload: Map<String, Any>,
                val productPayload: ProductPayload,
                val drawerState: EventTrackingDrawerState,
                val unitUrl: String
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_add_to_cart"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(UNIT_URL_KEY, unitUrl)
                        add("player_layout", "fullscreen")
                        add(DRAWER_STATE_KEY, drawerState.key)
                        add(productPayload.toMap())
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * Carries the drawer state so the pixel shows whether the drawer was full or partial
             * when it was dismissed.
             */
            data class DismissProductSummary(
                val feedItemPayload: Map<String, Any>,
                val productPayload: ProductPayload,
                val drawerState: EventTrackingDrawerState
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:dismiss_product_summary"
                }

                override fun initialize(model: VastModel?) {
                    TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                        add(
                            "player_layout",
                            "fullscreen",
                        )
                        add(DRAWER_STATE_KEY, drawerState.key)
                        add(productPayload.toMap())
                        add(feedItemPayload)
                    }
                }
            }

            /**
             * Product fields shared by the Shopping events and flattened into pixel properties by
             * toMap.
             */
            data class ProductPayload(
                val productId: String,
                val productName: String,
                val unitId: String,
                val unitAmount: Double,
                val currencyCode: String,
                val quantity: String,
                val variantOptions: Map<String, String>
            ) {
                companion object {
                    private const val PRODUCT_ID = "_product_id"
                    private const val PRODUCT_NAME = "product_name"
                    private const val UNIT_ID = "_unit_id"
                    private const val UNIT_AMOUNT = "unit_amount"
                    private const val CURRENCY_CODE = "currency_code"
                    private const val QUANTITY = "quantity"
                    private const val VARIANT_OPTIONS = "variant_options"
                }

                /**
                 * Id keys carry a leading underscore. Values keep their Kotlin types, so
                 * unit_amount stays a Double and variant_options a nested map. For example,
                 * unitAmount 19.99 is put as "unit_amount" to 19.99.
                 */
                fun toMap() = mapOf(
                    PRODUCT_ID to productId,
                    PRODUCT_NAME to productName,
                    UNIT_ID to unitId,
                    UNIT_AMOUNT to unitAmount,
                    CURRENCY_CODE to currencyCode,
                    QUANTITY to quantity,
                    VARIANT_OPTIONS to variantOptions
                )
            }

            /**
             * key is the wire string written under drawer_state.
             */
            enum class EventTrackingDrawerState(val key: String) {
                FULL("full"),
                PARTIAL("partial")
            }
        }
    }

    /**
     * Events produced by video playback. Each instance gets its own TrackingRequestList.
     */
    sealed class PlaybackEvent : TrackingEvent() {
        override val requests = TrackingRequestList()

        /**
         * Adds the VAST complete URLs, then the watch_video pixel with the initial and current
         * player layouts.
         */
        data class PlaybackEnded(
            override val playable: Playable,
            val currentProgress: Long,
        ) : PlaybackEvent() {
            private val isRepeatable = true

            companion object {
                private const val EVENT_NAME = "engagement:watch_video"
            }

            override fun initialize(model: VastModel?) {
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.completeUrls)
                requests.addAll(currentRequests)
                TrackingRequestFactory.addPixelRequest(this, EVENT_NAME) {
                    add("initial_player_layout", playable.initialVideoPlayerLayoutState().toString())
                    add("player_layout", playable.currentVideoPlayerLayoutState())
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Reports viewing milestones. playable is null, so uniqueId takes a random suffix per
         * instance.
         */
        data class OnWatchedVideoCounterChanged(
            val counter: Int
        ) : PlaybackEvent() {
            override val playable: Playable? = null

            private val isRepeatable = true

            companion object {
                private const val WATCHED_10_VIDEOS_EVENT_TYPE = "engagement:watch_10_videos_reached"
                private const val WATCHED_20_VIDEOS_EVENT_TYPE = "engagement:watch_20_videos_reached"
                private const val WATCHED_30_VIDEOS_EVENT_TYPE = "engagement:watch_30_videos_reached"
                private const val WATCHED_40_VIDEOS_EVENT_TYPE = "engagement:watch_40_videos_reached"
            }

            override fun initialize(model: VastModel?) {
                // Only exact milestones map to names. Counter 20 gives the 20-videos event, while
                // 25 or 50 gives null, and initialize then adds nothing.
                val eventName = when (counter) {
                    10 -> WATCHED_10_VIDEOS_EVENT_TYPE
                    20 -> WATCHED_20_VIDEOS_EVENT_TYPE
                    30 -> WATCHED_30_VIDEOS_EVENT_TYPE
                    40 -> WATCHED_40_VIDEOS_EVENT_TYPE
                    else -> null
                }
                // Rules out the null branch, and smart-casts eventName to String for the call.
                if (!eventName.isNullOrEmpty()) {
                    TrackingRequestFactory.addPixelRequest(this, eventName)
                }
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Not repeatable, so its uniqueId, keyed by the playable, stands for a single start per
         * playable.
         */
        data class OnVideoStartedPlaying(
            override val playable: Playable
        ) : PlaybackEvent() {

            private var isRepeatable = false

            companion object {
                /**
                 * The id is inserted as is; for example, "abc" gives "/api/videos/abc/views".
                 */
                private fun getEndPoint(id: String): String {
                    return "/api/videos/$id/views"
                }
            }

            override fun initialize(model: VastModel?) {
                // The backend view request is added first, then the VAST start URLs.
                getEndPoint(playable.id).let {
                    NabooRequest(it).apply(DefaultNabooRequestConfigurer).also { request ->
                        requests.add(request)
                    }
                }
                val currentRequests =
                    TrackingRequestFactory.createRequests(urls = model?.startTrackingUrls)
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        /**
         * Sent repeatedly as playback advances. Each instance adds only the VAST progress URLs
         * whose offset matches the current second.
         */
        data class OnPlaybackProgress(
            override val playable: Playable,
            val progress: Progress,
            val isMuted: Boolean
        ) : PlaybackEvent() {
            private val isRepeatable = true

            /**
             * Formats milliseconds as HH:MM:SS, truncating sub-second parts. For example, 3 725
             * 400 ms gives "01:02:05". Hours are not capped at 24, and the digits are ASCII whatever
             * the default locale.
             */
            private fun millisToTimePassed(millis: Long): String {
                val hrs = TimeUnit.MILLISECONDS.toHours(millis)
                // Whole hours are subtracted, so only the minutes within the current hour remain.
                // The seconds below are reduced the same way.
                val min = TimeUnit.MILLISECONDS.toMinutes(millis) -
                    TimeUnit.HOURS.toMinutes(hrs)
                val sec = TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(min) -
                    TimeUnit.HOURS.toSeconds(hrs)

                return String.format(Locale.US, "%02d:%02d:%02d", hrs, min, sec)
            }

            override fun initialize(model: VastModel?) {
                val timePassed = millisToTimePassed(progress.current)
                // Keeps progress events whose offset string equals the formatted time exactly. For
                // example, any current value from 65 000 to 65 999 ms gives "00:01:05" and matches
                // an offset of "00:01:05". An offset written another way, such as a percentage or
                // with milliseconds, never matches. A null model gives null here.
                val progressEventsUrls = model?.progressEvents?.filter {
                    it.offset == timePassed
                }?.map {
                    it.url
                }
                val currentRequests = TrackingRequestFactory.createRequests(
                    urls = progressEventsUrls
                )
                requests.addAll(currentRequests)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }

        data class OnPlaybackQuartile(
            override val playable: Playable,
            val event: PlayerEvent.OnProgress
        ) : PlaybackEvent() {

            private val isRepeatable = true

            /**
             * The when has no else branch, so it has to cover every OnProgress subtype, and a new
             * subtype needs a branch here. For example, OnSecondQuartile picks
             * midpointTrackingUrls, and OnLast90PercentOfTheVideo picks completeUrls.
             */
            private fun getProperRequests(model: VastModel?) = (
                when (event) {
                    is PlayerEvent.OnProgress.OnFirstQuartile -> model?.firstQuartileTrackingUrls
                    is PlayerEvent.OnProgress.OnSecondQuartile -> model?.midpointTrackingUrls
                    is PlayerEvent.OnProgress.OnThirdQuartile -> model?.thirdQuartileTrackingUrls
                    is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> model?.completeUrls
                }
                ).let {
                TrackingRequestFactory.createRequests(it)
            }

            override fun initialize(model: VastModel?) {
                getProperRequests(model).let(requests::addAll)
            }

            override fun isRepeatable(): Boolean = isRepeatable
        }
    }
}
