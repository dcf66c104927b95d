package com.zendevia.network.http

import com.zendevia.logger.LoggerFactory
import com.zendevia.sdk.internal.BaseUrlHolder
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    private val server = StandInServer().start()
    private val client = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), LoggerFactory.INSTANCE.create())

    @After
    fun stop() = server.close()

    @Test
    fun `GET and POST carry their headers and body, relative paths go to the base URL`() = runBlocking {
        val get = HttpRequest.Builder("${server.pixelBaseUrl}log?level=info")
            .headers(mapOf("Authorization" to "Bearer a"))
            .useCache(false)
            .build()
        // An empty response body comes back as Success with an empty string.
        assertEquals(RequestState.Success(""), client.execute(get))
        // single() fails unless exactly one request reached the pixel path.
        val pixel = server.received(StandInServer.PIXEL_PATH).single()
        assertEquals("GET", pixel.method)
        assertEquals("Bearer a", pixel.header("Authorization"))
        assertEquals("info", pixel.query["level"])

        val body = """{"grant_type":"client_credentials","client_id":"c","guest_id":"g"}"""
        val post = HttpRequest.Builder("/oauth/token")
            .headers(mapOf("Content-Type" to "application/json"))
            .body(body)
            .method(HttpRequest.Method.POST)
            .build()
        // executeBlocking returns the same RequestState type without suspending.
        val state = client.executeBlocking(post) as RequestState.Success
        assertTrue(JSONObject(state.value).getString("access_token").isNotEmpty())
        val token = server.received("/oauth/token").single()
        assertEquals("POST", token.method)
        assertEquals("application/json", token.header("Content-Type"))
        assertEquals(body, token.body)
    }

    @Test
    fun `an error status is kept with the error body, no answer gives no code`() = runBlocking {
        // A 404 comes back as an Error that keeps the status code, with the server's error body in
        // the exception message.
        val missing = client.execute(HttpRequest.Builder("/api/missing").build()) as RequestState.Error
        assertEquals(404, missing.code)
        assertTrue(missing.e.message!!.contains("not found"))

        val refused = HttpRequest.Builder("/oauth/token").body("{}").method(HttpRequest.Method.POST).build()
        assertEquals(400, (client.execute(refused) as RequestState.Error).code)

        // ServerSocket(0) gets a free port, and `use` closes it, so connecting there is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val nowhere = HttpClientFactory.create(BaseUrlHolder("http://127.0.0.1:$closedPort"), LoggerFactory.INSTANCE.create())
        val unanswered = nowhere.execute(HttpRequest.Builder("/api").build()) as RequestState.Error
        // With no answer at all, the error carries NO_RESPONSE_CODE instead of an HTTP status.
        assertEquals(RequestState.Error.NO_RESPONSE_CODE, unanswered.code)
    }
}
