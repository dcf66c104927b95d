package com.zendevia.feed.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.json.FwJson
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import java.io.IOException
import java.net.URLEncoder
import org.json.JSONObject

/**
 * One page of a feed: its elements and the token of the next page, null on the last page.
 */
internal data class FeedPage(
    val elements: List<FeedElement>,
    val nextPageToken: String?,
)

/**
 * Asks the backend for the pages of a feed, one endpoint per kind of [FeedResource]. A page answers
 * `{"feed_items": [...], "next_page_token": ...}`; each item names its type in `__typename`
 * (Video, Livestream or BetweenVideoAd) and items of other types are skipped.
 */
internal class FeedService(
    private val httpClient: HttpClient,
    private val authenticator: Authenticator,
    private val fwJson: FwJson,
) {

    /**
     * The page of [feedResource] after [pageToken], or the first page when it is null.
     *
     * @throws IOException when there is no valid token or the backend does not answer with a page.
     */
    suspend fun getFeedPage(feedResource: FeedResource, pageToken: String?): FeedPage {
        // Asked for on every page request.
        val token = authenticator.getRefreshedToken()
        if (!token.isValid) {
            throw IOException("invalid Token")
        }

        val endpoint = feedResource.endpoint()
        // The token joins the query with '?' or '&', e.g. "/api/discovery_feed" and "a b" give
        // "/api/discovery_feed?page_token=a+b", while the hashtag endpoint gets "&page_token=...".
        val url = pageToken?.let { endpoint + (if ('?' in endpoint) "&" else "?") + "$KEY_PAGE_TOKEN=${it.encode()}" } ?: endpoint
        val request = HttpRequest.Builder(url)
            .headers(token.buildHeaders())
            .useCache(false)
            .method(HttpRequest.Method.GET)
            .build()

        // Any HTTP failure becomes IOException, which the repository turns into FeedResult.Error.
        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> throw IOException("Feed request failed with code ${state.code}", state.e)
            is RequestState.Success -> parsePage(JSONObject(state.value))
        }
    }

    /**
     * Throws JSONException when feed_items, an item or its __typename is missing.
     */
    private fun parsePage(json: JSONObject): FeedPage {
        val items = json.getJSONArray(KEY_FEED_ITEMS)
        // Items of unknown type are dropped, so an element's list index can differ from its index
        // in feed_items.
        val elements = (0 until items.length()).mapNotNull { index ->
            val item = items.getJSONObject(index)
            when (item.getString(KEY_TYPE_NAME)) {
                TYPE_VIDEO -> fwJson.fromJson(item.toString(), Video::class.java)
                TYPE_LIVESTREAM -> fwJson.fromJson(item.toString(), Livestream::class.java)
                TYPE_BETWEEN_VIDEO_AD -> fwJson.fromJson(item.toString(), BetweenVideoAd::class.java)
                else -> null
            }
        }
        // Absent, JSON null or empty all count as the last page.
        val nextPageToken = if (json.isNull(KEY_NEXT_PAGE_TOKEN)) null else json.optString(KEY_NEXT_PAGE_TOKEN).ifEmpty { null }
        return FeedPage(elements, nextPageToken)
    }

    /**
     * Each id is encoded, so a slash or ampersand in it cannot change the path or the query.
     */
    private fun FeedResource.endpoint(): String = when (this) {
        is FeedResource.Channel -> "/api/channels/${channelId.encode()}/feed"
        is FeedResource.ChannelHashtag ->
            "/api/channels/${channelId.encode()}/hashtag_feed?hashtag_filter=${hashtagFilterExpression.encode()}"
        is FeedResource.Playlist -> "/api/channels/${channelId.encode()}/playlists/${playlistId.encode()}/feed"
        is FeedResource.ShareUrl -> "/api/share_feed?url=${url.encode()}"
        is FeedResource.Sku ->
            "/api/channels/${channelId.encode()}/sku_feed?product_ids=${productIds.joinToString(",").encode()}"
        is FeedResource.DynamicContent ->
            "/api/channels/${channelId.encode()}/dynamic_content_feed?parameters=${JSONObject(parameters).toString().encode()}"
        FeedResource.Discovery -> "/api/discovery_feed"
    }

    /**
     * Form encoding: spaces become '+', e.g. "a b&c" gives "a+b%26c".
     */
    private fun String.encode(): String = URLEncoder.encode(this, "UTF-8")

    companion object {
        private const val KEY_FEED_ITEMS = "feed_items"
        private const val KEY_NEXT_PAGE_TOKEN = "next_page_token"
        private const val KEY_PAGE_TOKEN = "page_token"
        private const val KEY_TYPE_NAME = "__typename"
        private const val TYPE_VIDEO = "Video"
        private const val TYPE_LIVESTREAM = "Livestream"
        private const val TYPE_BETWEEN_VIDEO_AD = "BetweenVideoAd"
    }
}
