package com.zendevia.datatracking

import android.net.Uri
import com.zendevia.authentication.Authenticator
import com.zendevia.datatracking.internal.request.NabooRequest
import com.zendevia.datatracking.internal.request.PixelRequest
import com.zendevia.datatracking.internal.request.TrackingRequest
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.remotelogger.internal.QueryParametersGenerator
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionObserver
import com.zendevia.sessionmanager.SessionState
import com.zendevia.vastparser.vast.VastModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends the requests of each tracked event in the background, one event after another in the order they were
 * tracked: a pixel request is a GET to the pixel base URL whose query holds the event type, the embed instance id,
 * the parameters every pixel carries and the event's own; a Naboo request is POSTed as JSON to its endpoint; a
 * VAST URL is called as it is. An event carries the session it was tracked in, and one that is not repeatable is
 * sent once per session. Failures go to [logger].
 */
class EventTracker internal constructor(
    private val embedInstanceId: String,
    private val pixelBaseUrl: String,
    private val queryParameters: QueryParametersGenerator,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val sessionManager: SessionManager,
    private val logger: Logger,
) : SessionObserver {

    /**
     * The SupervisorJob keeps one failing child from cancelling the scope; network calls run on
     * the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Unlimited, so trySend never fails for capacity and track never blocks its caller.
     */
    private val events = Channel<Tracked>(Channel.UNLIMITED)

    /**
     * Unique ids of the events that are not repeatable, sent in [sentOnceSession].
     */
    private val sentOnceIds = mutableSetOf<String>()
    /**
     * Read and written only by the single consumer coroutine, so no locking is needed.
     */
    private var sentOnceSession = ""

    init {
        scope.launch {
            // There is a single consumer, so events are sent strictly in queue order, and a slow
            // request delays every later one.
            for (tracked in events) send(tracked)
        }
    }

    /**
     * Sends [event], with the tracking URLs [vastModel] gives it when it is about an ad.
     */
    fun track(event: TrackingEvent, vastModel: VastModel? = null) {
        // The session is captured when the event is tracked, not when it is sent.
        events.trySend(Tracked(event, vastModel, sessionManager.session))
    }

    override fun onSessionStateChanged(sessionState: SessionState) {
        val event = when (sessionState) {
            is SessionState.Created -> TrackingEvent.VisitorEvent.SessionCreated
            is SessionState.Resumed -> TrackingEvent.VisitorEvent.SessionResumed
            is SessionState.Paused -> TrackingEvent.VisitorEvent.SessionPaused
        }
        // Carries the id from the new state, so the session event counts under the session it
        // reports.
        events.trySend(Tracked(event, null, sessionState.sessionId))
    }

    private suspend fun send(tracked: Tracked) {
        val (event, vastModel, sessionId) = tracked
        if (!event.isRepeatable()) {
            // Only the last session seen is remembered. For the sessions A, B, A, a non-repeatable
            // event is sent again on returning to A.
            if (sentOnceSession != sessionId) {
                sentOnceSession = sessionId
                sentOnceIds.clear()
            }
            // The add fails when the id was already sent in this session, and the event is
            // skipped.
            if (!sentOnceIds.add(event.uniqueId)) return
        }
        // The object events are shared by every tracker, so their requests are built and taken under one lock.
        val requests = synchronized(event) {
            event.initialize(vastModel)
            // The requests are copied and then cleared, so the next track of this event builds
            // fresh ones. The network calls happen outside the lock.
            event.requests.toList().also { event.requests.clear() }
        }
        requests.forEach { request ->
            val state = httpClient.execute(request.toHttpRequest(sessionId))
            // A failed request is logged and not retried; the remaining requests are still sent.
            if (state is RequestState.Error) {
                logger.w("Tracking request not sent (${state.code})", state.e)
            }
        }
    }

    private suspend fun TrackingRequest.toHttpRequest(sessionId: String): HttpRequest = when (this) {
        is PixelRequest -> {
            // The order is event type, embed id, common parameters, session id, then the event's
            // own. appendQueryParameter never replaces, so a repeated key appears twice.
            val uri = Uri.parse(pixelBaseUrl).buildUpon()
                .appendQueryParameter(KEY_EVENT_TYPE, eventType)
                .appendQueryParameter(KEY_EMBED_INSTANCE_ID, embedInstanceId)
            (queryParameters.generate() + (KEY_SESSION_ID to sessionId)).forEach { (key, value) ->
                uri.appendQueryParameter(key, value)
            }
            // Maps (product payloads, variant options) and JSON arrays go as JSON text, other values as text.
            params.forEach { (key, value) ->
                uri.appendQueryParameter(key, if (value is Map<*, *>) JSONObject(value).toString() else value.toString())
            }
            // The token is refreshed for each request; the cache is off so every pixel reaches the
            // server.
            HttpRequest.Builder(uri.build().toString())
                .headers(authenticator.getRefreshedToken().buildHeaders())
                .useCache(false)
                .build()
        }

        is NabooRequest -> HttpRequest.Builder(endPoint)
            .method(HttpRequest.Method.POST)
            .headers(authenticator.getRefreshedToken().buildHeaders(mapOf(CONTENT_TYPE_KEY to CONTENT_TYPE_JSON)))
            .body(JSONObject(params).toString())
            .useCache(false)
            .build()

        is TrackingRequest.Url -> HttpRequest.Builder(url).useCache(false).build()
    }

    /**
     * An event as tracked: with the VAST model it reads and the session it happened in.
     */
    private data class Tracked(val event: TrackingEvent, val vastModel: VastModel?, val sessionId: String)

    private companion object {
        const val KEY_EVENT_TYPE = "event_type"
        const val KEY_EMBED_INSTANCE_ID = "_embed_instance_id"
        const val KEY_SESSION_ID = "session_id"
        const val CONTENT_TYPE_KEY = "Content-Type"
        const val CONTENT_TYPE_JSON = "application/json"
    }
}
