package stubs.server

import org.json.JSONObject
import stubs.server.StandInServer.Companion.error

/**
 * The backend's tracking endpoints, for requests with an access token the server issued (401 otherwise). Each takes
 * a JSON object of string parameters and answers `{}`; what arrived is in [StandInServer.received]. (Pixel requests
 * go to `/pixel/`, which the server itself records.)
 *
 * - `POST /api/embed_instances` — an embed instance was created
 * - `POST /api/thumbnail_impressions` — thumbnails were shown (`videos`: JSON text of the videos)
 * - `POST /api/cta_impressions` — a call to action was shown
 * - `POST /api/videos/{id}/views` — a video started playing
 * - `POST /cta/track` — a call to action was clicked (the `trackUrl` of the feeds' calls to action)
 */
internal class TrackingEndpoints(private val server: StandInServer) {

    fun register() {
        server.route("POST", "/api/(embed_instances|thumbnail_impressions|cta_impressions|videos/[^/]+/views)|/cta/track") { request, _ ->
            if (!server.authorized(request)) return@route error(401, "unauthorized")
            JSONObject(request.body)
            StandInServer.Response(200, "{}")
        }
    }
}
