package stubs.server

import java.io.File
import java.net.URLDecoder
import stubs.server.StandInServer.Companion.error

/**
 * Serves the clips under `videos/` of the data folder: `GET /videos/{name}` answers the file as `video/mp4`, 404 when
 * there is none.
 */
internal class VideoEndpoint(private val server: StandInServer) {

    fun register() {
        server.route("GET", "/videos/([^/]+)") { _, match ->
            val file = File(server.dataDir, "videos/${URLDecoder.decode(match.groupValues[1], "UTF-8")}")
            if (!file.isFile) return@route error(404, "no video ${file.name}")
            StandInServer.Response(200, bytes = file.readBytes(), contentType = "video/mp4")
        }
    }
}
