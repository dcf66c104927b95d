package stubs.server

import java.io.File
import java.net.URLDecoder
import stubs.server.StandInServer.Companion.error

/**
 * The ad server: the VAST documents under `vast/` of the data folder, and the tracking URLs they name, whose calls
 * [StandInServer.received] records.
 *
 * - `GET /ads/vast/{name}` — the document `vast/{name}`, with `{{base_url}}` replaced by the server's base URL; 404 when
 *   there is none
 * - `GET /ads/track/...` — a tracking call (impression, quartile, progress, click, ...): answers 200
 */
internal class AdEndpoints(private val server: StandInServer) {

    fun register() {
        server.route("GET", "/ads/vast/([^/]+)") { _, match ->
            val file = File(server.dataDir, "vast/${URLDecoder.decode(match.groupValues[1], "UTF-8")}")
            if (!file.isFile) return@route error(404, "no VAST document ${file.name}")
            StandInServer.Response(200, file.readText().replace("{{base_url}}", server.baseUrl), "application/xml")
        }
        server.route("GET", "$TRACK_PATH.*") { _, _ -> StandInServer.Response(200, "", "image/gif") }
    }

    companion object {
        const val TRACK_PATH = "/ads/track/"
    }
}
