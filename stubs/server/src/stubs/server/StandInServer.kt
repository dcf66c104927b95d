package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Stands in for the SDK's backend, which cannot be reached here: the REST API under the base URL, the pixel host and
 * the Phoenix-channel WebSocket. It runs in-process on 127.0.0.1, on the ports given (ephemeral ones by default); the SDK reaches it only
 * through its usual settings (the manifest meta-data fw_base_url, fw_pixel_base_url, fw_web_socket) or, in tests,
 * through objects built with [baseUrl], [pixelBaseUrl] and [webSocketUrl].
 *
 * Answers are computed from what arrives and from the data folder ([dataDir], by default `stubs/server/data`).
 * Every HTTP request is recorded in [received]; channel traffic in [channels].
 *
 * Endpoints: `POST /oauth/token` ([TokenEndpoint]), `GET|POST /pixel/...` (records, answers 200), the feeds and their
 * images and clips ([FeedEndpoints]), the VAST documents and tracking calls of the ad server ([AdEndpoints]), the
 * tracking endpoints ([TrackingEndpoints]), the WebSocket channels ([Channels]). Other endpoints register themselves
 * with [route].
 */
class StandInServer(
    val dataDir: File = defaultDataDir(),
    httpPort: Int = 0,
    webSocketPort: Int = 0,
) : AutoCloseable {

    /** One HTTP request as it arrived. */
    data class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
    ) {
        /** Header by name, ignoring case (HTTP header names are case-insensitive). */
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json", val bytes: ByteArray = body.toByteArray())

    private class Route(val method: String, val path: Regex, val handler: (Request, MatchResult) -> Response)

    private val routes = CopyOnWriteArrayList<Route>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0)

    /** Every HTTP request received, in order. */
    val received: MutableList<Request> = CopyOnWriteArrayList()

    /**
     * Access tokens issued by the token endpoint; see [authorized]. Shared by the servers of the process, as one backend
     * keeps its tokens: the SDK's graph keeps a token across the tests' servers.
     */
    val accessTokens: MutableSet<String> get() = issuedAccessTokens

    /** The Phoenix-channel WebSocket server. */
    val channels = LivestreamChannels(this, webSocketPort)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"
    val pixelBaseUrl: String get() = "$baseUrl$PIXEL_PATH"
    val webSocketUrl: String get() = "ws://127.0.0.1:${channels.port}/socket/websocket"

    init {
        route("GET|POST", "$PIXEL_PATH.*") { _, _ -> Response(200, "", "image/gif") }
        TokenEndpoint(this).register()
        FeedEndpoints(this).register()
        AdEndpoints(this).register()
        InteractionEndpoints(this).register()
        TrackingEndpoints(this).register()
    }

    /** Answers requests whose method matches [method] and whose path matches [pathPattern] (both regexes). */
    fun route(method: String, pathPattern: String, handler: (Request, MatchResult) -> Response) {
        routes.add(Route(method, Regex(pathPattern), handler))
    }

    /** Requests received whose path starts with [pathPrefix]. */
    fun received(pathPrefix: String): List<Request> = received.filter { it.path.startsWith(pathPrefix) }

    /** Whether the request's `Authorization` header is `Bearer` and an access token this server issued. */
    fun authorized(request: Request): Boolean =
        request.header("Authorization")?.removePrefix("Bearer ") in accessTokens

    /** Text of a file of the data folder. */
    fun data(name: String): String = File(dataDir, name).readText()

    fun start(): StandInServer {
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        channels.startAndWait()
        return this
    }

    override fun close() {
        http.stop(0)
        channels.stop(1000)
    }

    private fun answer(exchange: HttpExchange) {
        val request = Request(
            method = exchange.requestMethod,
            path = exchange.requestURI.rawPath,
            query = parseQuery(exchange.requestURI.rawQuery),
            headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") },
            body = exchange.requestBody.readBytes().toString(Charsets.UTF_8),
        )
        received.add(request)
        val response = try {
            routes.firstNotNullOfOrNull { route ->
                route.path.matchEntire(request.path)
                    ?.takeIf { Regex(route.method).matches(request.method) }
                    ?.let { route.handler(request, it) }
            } ?: error(404, "not found")
        } catch (e: Exception) {
            error(400, e.toString())
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val PIXEL_PATH = "/pixel/"

        private val issuedAccessTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** The folder named by the system property `stubs.server.data`, else `stubs/server/data` under the working directory. */
        fun defaultDataDir(): File = File(System.getProperty("stubs.server.data") ?: "stubs/server/data")

        /** A JSON error answer: `{"error": message}`. */
        fun error(status: Int, message: String) = Response(status, JSONObject().put("error", message).toString())

        fun parseQuery(rawQuery: String?): Map<String, String> =
            rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (key, value) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
    }
}
