package com.zendevia.ads.internal

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.vastparser.XmlVastParser
import com.zendevia.vastparser.vast.VastModel

/**
 * The ads service of one embed: fetches the VAST documents of an ad from the ad server, parses
 * them with [vastParser] and calls their tracking URLs.
 */
internal class VastAdService(
    private val httpClient: HttpClient,
    private val vastParser: XmlVastParser,
    private val redirectCount: Int,
) {

    /**
     * The VAST documents of the ad tag [adTagUrl]: the one the tag names, then, while the last one
     * is a Wrapper, the one its VASTAdTagURI names, following at most [redirectCount] Wrappers.
     * The last document is the InLine ad; the Wrappers before it carry tracking URLs of their own.
     *
     * @throws VastAdException with the VAST error code when a document cannot be fetched or
     * parsed, or when there are more Wrappers than allowed.
     */
    suspend fun load(adTagUrl: String): List<VastModel> {
        val models = mutableListOf<VastModel>()
        var url = adTagUrl
        while (true) {
            // useCache(false) makes every fetch reach the server. Any state other than Success
            // counts as VAST_URI_UNAVAILABLE.
            val xml = (httpClient.execute(HttpRequest.Builder(url).useCache(false).build()) as? RequestState.Success)?.value
                ?: throw VastAdException(VAST_URI_UNAVAILABLE, "No VAST document at $url")
            models += vastParser.parse(xml) ?: throw VastAdException(XML_PARSING_ERROR, "Malformed VAST document at $url")
            // The next URL is the first non-empty VASTAdTagURI among the document's inlines. When
            // there is none, this document is the InLine ad and the chain ends.
            url = models.last().ads.flatMap { it.inlines }.map { it.vastAdTagUri }.firstOrNull { it.isNotEmpty() }
                ?: return models
            // The check runs after appending and before the next fetch. With redirectCount 2, two
            // Wrappers are followed and a third throws. With redirectCount 0, any Wrapper throws.
            if (models.size > redirectCount) throw VastAdException(WRAPPER_LIMIT_REACHED, "More than $redirectCount Wrappers from $adTagUrl")
        }
    }

    /**
     * Requests every tracking URL of [urls] in order; a VAST document leaves a URL empty when it
     * has none for the event, and empty ones are skipped. Failed requests are not retried.
     */
    suspend fun track(urls: List<String>) {
        // Sequential, so one slow URL delays the ones after it.
        urls.filter { it.isNotEmpty() }.forEach { httpClient.execute(HttpRequest.Builder(it).useCache(false).build()) }
    }

    companion object {
        /** VAST error codes. */
        const val XML_PARSING_ERROR = 100
        const val VAST_URI_UNAVAILABLE = 301
        const val WRAPPER_LIMIT_REACHED = 302
        const val NO_SUPPORTED_MEDIA_FILE = 403
        const val MEDIA_FILE_DISPLAY_ERROR = 405
    }
}

/**
 * An ad that cannot be played, with its VAST [errorCode].
 */
internal class VastAdException(val errorCode: Int, message: String) : Exception(message)
