package stubs.server

import java.io.File
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject
import stubs.server.StandInServer.Companion.error

/**
 * The feed endpoints, for requests with an access token the server issued (401 otherwise). Each answers one page of a
 * feed, `{"feed_items": [...], "next_page_token": ...}`, [PAGE_SIZE] items a page: `page_token` is the offset of the
 * page asked for, `next_page_token` that of the next page, null on the last one. The feeds come from
 * `feeds/channels/<channel id>.json` of the data folder (`items`, each with its `__typename`, and `playlists` naming item
 * ids); an unknown channel, playlist or shared video answers 404. `{{base_url}}` in the data becomes the server's base
 * URL. The files under `thumbnails/`, `posters/` and `videos/` of the data folder are served at the same paths.
 *
 * - `GET /api/channels/{channel}/feed` — the channel's items
 * - `GET /api/channels/{channel}/playlists/{playlist}/feed` — the playlist's items, in its order
 * - `GET /api/channels/{channel}/hashtag_feed?hashtag_filter=` — items with a hashtag named in the filter expression
 * - `GET /api/channels/{channel}/sku_feed?product_ids=a,b` — items with one of the products
 * - `GET /api/channels/{channel}/dynamic_content_feed?parameters={"key": ["value"]}` — items with a hashtag among the values
 * - `GET /api/share_feed?url=` — the video named by the URL's `fw_video` first, then the rest of its channel
 * - `GET /api/discovery_feed` — the items of every channel
 */
internal class FeedEndpoints(private val server: StandInServer) {

    fun register() {
        feed("/api/channels/([^/]+)/feed") { _, match -> channelItems(match) }
        feed("/api/channels/([^/]+)/playlists/([^/]+)/feed") { _, match ->
            val channel = channel(match.decoded(1)) ?: return@feed null
            val ids = channel.getJSONObject("playlists").optJSONArray(match.decoded(2)) ?: return@feed null
            val items = channel.getJSONArray("items").objects()
            (0 until ids.length()).mapNotNull { index -> items.firstOrNull { it.getString("id") == ids.getString(index) } }
        }
        feed("/api/channels/([^/]+)/hashtag_feed") { request, match ->
            val hashtags = request.query["hashtag_filter"].orEmpty().split(Regex("[^\\w-]+")).filter { it.isNotEmpty() }
            channelItems(match)?.filter { item -> item.hashtags().any { it in hashtags } }
        }
        feed("/api/channels/([^/]+)/sku_feed") { request, match ->
            val productIds = request.query["product_ids"].orEmpty().split(',')
            channelItems(match)?.filter { item ->
                item.optJSONArray("products")?.objects().orEmpty().any { it.getString("id") in productIds }
            }
        }
        feed("/api/channels/([^/]+)/dynamic_content_feed") { request, match ->
            val parameters = JSONObject(request.query["parameters"] ?: "{}")
            val values = parameters.keys().asSequence().flatMap { key ->
                parameters.getJSONArray(key).let { array -> (0 until array.length()).map { array.getString(it) } }
            }.toSet()
            channelItems(match)?.filter { item -> item.hashtags().any { it in values } }
        }
        feed("/api/share_feed") { request, _ ->
            val videoId = StandInServer.parseQuery(request.query["url"].orEmpty().substringAfter('?', ""))["fw_video"]
            channels().map { it.getJSONArray("items").objects() }.firstOrNull { items -> items.any { it.getString("id") == videoId } }
                ?.let { items -> items.sortedBy { it.getString("id") != videoId } }
        }
        feed("/api/discovery_feed") { _, _ -> channels().flatMap { it.getJSONArray("items").objects() } }
        server.route("GET", "/(thumbnails|posters|videos)/([^/]+)") { _, match ->
            val file = File(server.dataDir, "${match.groupValues[1]}/${match.decoded(2)}")
            if (!file.isFile) return@route error(404, "no file ${file.name}")
            StandInServer.Response(200, bytes = file.readBytes(), contentType = MEDIA_TYPES.getValue(file.extension))
        }
    }

    /** Answers [path] with a page of the items [items] gives, or 404 when it gives null. */
    private fun feed(path: String, items: (StandInServer.Request, MatchResult) -> List<JSONObject>?) {
        server.route("GET", path) { request, match ->
            if (!server.authorized(request)) return@route error(401, "unauthorized")
            val all = items(request, match) ?: return@route error(404, "unknown feed ${request.path}")
            val offset = request.query["page_token"]?.toInt() ?: 0
            val next = offset + PAGE_SIZE
            val page = JSONObject()
                .put("feed_items", JSONArray(all.drop(offset).take(PAGE_SIZE)))
                .put("next_page_token", if (next < all.size) next.toString() else JSONObject.NULL)
            StandInServer.Response(200, page.toString())
        }
    }

    private fun channelItems(match: MatchResult): List<JSONObject>? = channel(match.decoded(1))?.getJSONArray("items")?.objects()

    private fun channel(id: String): JSONObject? =
        File(server.dataDir, "$CHANNELS/$id.json").takeIf { it.isFile }?.let { JSONObject(withBaseUrl(it.readText())) }

    private fun channels(): List<JSONObject> =
        File(server.dataDir, CHANNELS).listFiles().orEmpty().sortedBy { it.name }.map { JSONObject(withBaseUrl(it.readText())) }

    private fun withBaseUrl(text: String) = text.replace("{{base_url}}", server.baseUrl)

    private fun JSONObject.hashtags(): List<String> = optJSONArray("hashtags")?.let { array -> (0 until array.length()).map { array.getString(it) } }.orEmpty()

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun MatchResult.decoded(group: Int) = URLDecoder.decode(groupValues[group], "UTF-8")

    companion object {
        const val PAGE_SIZE = 3
        private val MEDIA_TYPES = mapOf("png" to "image/png", "jpg" to "image/jpeg", "mp4" to "video/mp4")
        private const val CHANNELS = "feeds/channels"
    }
}
