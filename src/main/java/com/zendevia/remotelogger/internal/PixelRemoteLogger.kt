/*
 * Each Logger call returns at once and launches its own coroutine. That coroutine builds the URL,
 * adds headers from the authenticator's token, runs the GET and warns the wrapped logger on
 * failure.
 */
package com.zendevia.remotelogger.internal

import android.net.Uri
import com.zendevia.authentication.Authenticator
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends each log line in the background as a GET to `<pixelBaseUrl>log` with the line's `level` and `message`
 * (and `error` for a warning's cause) next to the generated query parameters; failures go to [logger].
 */
internal class PixelRemoteLogger(
    private val queryParameters: QueryParametersGenerator,
    private val pixelBaseUrl: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val logger: Logger,
) : Logger {

    /**
     * SupervisorJob keeps one failing send from cancelling the rest. Sends run concurrently on IO,
     * so lines may reach the server out of call order.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun d(msg: String) = send(LEVEL_DEBUG, msg, null)

    override fun i(msg: String) = send(LEVEL_INFO, msg, null)

    override fun w(msg: String, throwable: Throwable?) = send(LEVEL_WARNING, msg, throwable)

    override fun e(msg: String) = send(LEVEL_ERROR, msg, null)

    private fun send(level: String, msg: String, throwable: Throwable?) {
        scope.launch {
            // The path is joined by plain concatenation, so the base URL must end with a slash.
            val uri = Uri.parse(pixelBaseUrl + LOG_PATH).buildUpon()
                .appendQueryParameter(KEY_LEVEL, level)
                .appendQueryParameter(KEY_MESSAGE, msg)
            // toString gives the throwable's class and message, not its stack trace.
            throwable?.let { uri.appendQueryParameter(KEY_ERROR, it.toString()) }
            // appendQueryParameter adds rather than replaces, so a generated key equal to level or
            // message would appear twice.
            queryParameters.generate().forEach { (key, value) -> uri.appendQueryParameter(key, value) }
            val request = HttpRequest.Builder(uri.build().toString())
                .headers(authenticator.getRefreshedToken().buildHeaders())
                .useCache(false)
                .method(HttpRequest.Method.GET)
                .build()
            val state = httpClient.execute(request)
            // Only Error states are reported; any other outcome counts as sent.
            if (state is RequestState.Error) {
                logger.w("Remote log line not sent (${state.code})", state.e)
            }
        }
    }

    private companion object {
        const val LOG_PATH = "log"
        const val KEY_LEVEL = "level"
        const val KEY_MESSAGE = "message"
        const val KEY_ERROR = "error"
        const val LEVEL_DEBUG = "debug"
        const val LEVEL_INFO = "info"
        const val LEVEL_WARNING = "warning"
        const val LEVEL_ERROR = "error"
    }
}
