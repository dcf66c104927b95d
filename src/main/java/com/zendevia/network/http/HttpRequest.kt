package com.zendevia.network.http

/**
 * One request for [HttpClient]: a [url] relative to the client's base URL (or absolute), the [method], the
 * [headers], an optional [body] sent as UTF-8 text, and whether the connection may answer from a cache.
 */
class HttpRequest private constructor(
    val url: String,
    val method: Method,
    val headers: Map<String, String>,
    val body: String?,
    val useCache: Boolean,
) {

    enum class Method {
        GET,
        POST,
    }

    /**
     * Builds a [HttpRequest]; without further calls it is a GET with no headers and no body.
     */
    class Builder(private val url: String) {
        private var method: Method = Method.GET
        private var headers: Map<String, String> = emptyMap()
        private var body: String? = null
        /**
         * Caching is allowed unless turned off.
         */
        private var useCache: Boolean = true

        /**
         * Replaces any headers set before; calls do not merge.
         */
        fun headers(headers: Map<String, String>) = apply { this.headers = headers }

        fun body(body: String) = apply { this.body = body }

        /**
         * Passed to HttpURLConnection.useCaches.
         */
        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }

        fun method(method: Method) = apply { this.method = method }

        /**
         * Defaults stay in force for anything not set, so Builder(url).build() is a cached GET.
         */
        fun build() = HttpRequest(url, method, headers, body, useCache)
    }
}
