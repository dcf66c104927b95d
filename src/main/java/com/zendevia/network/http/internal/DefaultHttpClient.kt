package com.zendevia.network.http.internal

import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientConfigProvider
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends requests over [HttpURLConnection]. A request URL is resolved against the base URL, so a path such as
 * "/api/x" goes to the backend and an absolute URL goes where it says. A 2xx answer gives its body; any other status
 * gives an [RequestState.Error] that keeps the status code and the error body.
 */
internal class DefaultHttpClient(
    private val configProvider: HttpClientConfigProvider,
    private val logger: Logger,
) : HttpClient {

    override suspend fun execute(req: HttpRequest): RequestState =
        withContext(Dispatchers.IO) { executeBlocking(req) }

    override fun executeBlocking(req: HttpRequest): RequestState {
        var connection: HttpURLConnection? = null
        return try {
            // A leading slash replaces the base path, a path without one resolves against the
            // base's last directory, and an absolute URL ignores the base. A malformed URL throws
            // MalformedURLException, an IOException, and ends in the catch below.
            val url = URL(URL(configProvider.getBaseUrl()), req.url)
            connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = req.method.name
                useCaches = req.useCache
                req.headers.forEach { (key, value) -> setRequestProperty(key, value) }
            }
            req.body?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request and waits for the status line.
            val code = connection.responseCode
            if (code in SUCCESS_CODES) {
                RequestState.Success(connection.inputStream.bufferedReader().use { it.readText() })
            } else {
                // errorStream may be null when the answer has no body; then the error text is
                // empty.
                val errorBody = connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                logger.w("${req.method} $url answered $code")
                RequestState.Error(IOException("HTTP $code $errorBody"), code)
            }
        } catch (e: IOException) {
            // Logs req.url because the resolved URL may not have been built.
            logger.w("${req.method} ${req.url} failed", e)
            RequestState.Error(e, RequestState.Error.NO_RESPONSE_CODE)
        } finally {
            // Runs on every path; connection is still null if the URL failed.
            connection?.disconnect()
        }
    }

    private companion object {
        /**
         * Inclusive range, so 299 counts as success and 300 does not.
         */
        val SUCCESS_CODES = 200..299
    }
}
