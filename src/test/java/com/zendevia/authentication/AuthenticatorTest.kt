package com.zendevia.authentication

import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.common.InteractionJsonDeserializer
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.feed.internal.FeedService
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val logger = LoggerFactory.INSTANCE.create()
    private val sessionManager = SessionManagerFactory.create()
    private lateinit var server: StandInServer

    @After
    fun stop() {
        // server is lateinit, and the guard skips closing when a test failed before starting one.
        if (::server.isInitialized) server.close()
    }

    /**
     * Every call builds a new authenticator over the same application storage, which is why a
     * fresh instance can return a token stored by an earlier one. An empty organizationId gets the
     * token request refused.
     */
    private fun authenticator(organizationId: String = "client-1") = DefaultAuthenticator(
        configProvider = ClientAuthenticatorConfig(organizationId, "guest-1", "", "unique-1"),
        httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger),
        storage = KeyValueStorageFactory.create(RuntimeEnvironment.getApplication(), logger),
        fwJson = FwJsonFactory.create(),
        userAgentConfigProvider = UserAgentConfigImpl(DefaultProductInfoProvider()),
        sessionManager = sessionManager,
        localeWrapper = LocaleWrapper(),
        logger = logger,
    )

    /**
     * Parses each token request body as JSON and takes its grant_type, giving one entry per
     * request in the list the server returns.
     */
    private fun grantTypes() = server.received("/oauth/token").map { JSONObject(it.body).getString("grant_type") }

    /** The stand-in's data with an access token of 61 s, which counts as expired one minute early, so after one second. */
    private fun shortLivedTokenData(): File {
        val data = folder.newFolder()
        // Copies the default data first and then overwrites only token.json, so every other
        // endpoint still serves its usual data.
        StandInServer.defaultDataDir().copyRecursively(data, overwrite = true)
        File(data, "token.json").writeText("""{"token_expires_in": 61, "refresh_token_expires_in": 3600}""")
        return data
    }

    @Test
    fun `a token is fetched once, kept until it expires, then refreshed`() = runBlocking {
        server = StandInServer(shortLivedTokenData()).start()
        val authenticator = authenticator()

        val first = authenticator.getRefreshedToken()
        assertTrue(first.isValid)
        // The token has the "Bearer " prefix; without it, it must be one the server issued.
        assertTrue(first.authToken.removePrefix("Bearer ") in server.accessTokens)
        // userId is the Base64 of the guest id given to ClientAuthenticatorConfig.
        assertEquals(Base64.getEncoder().encodeToString("guest-1".toByteArray()), first.userId)
        assertEquals(sessionManager.session, first.sessionId)
        assertEquals(first, authenticator.getRefreshedToken())
        // A new authenticator returns the same token from shared storage; together with the line
        // below, this shows that only one request was made.
        assertEquals(first, authenticator().getRefreshedToken())
        assertEquals(listOf("client_credentials"), grantTypes())

        // 1100 ms is past the one-second effective lifetime set up by shortLivedTokenData.
        Thread.sleep(1100)
        val refreshed = authenticator.getRefreshedToken()
        assertTrue(refreshed.isValid)
        assertNotEquals(first.authToken, refreshed.authToken)
        // The expired token leads to one refresh_token request and no new client_credentials
        // request.
        assertEquals(listOf("client_credentials", "refresh_token"), grantTypes())
    }

    @Test
    fun `a refused token request gives the invalid token`() = runBlocking {
        server = StandInServer().start()

        // The refusal gives an invalid token, and the grant list shows that no second request was
        // made.
        assertFalse(authenticator(organizationId = "").getRefreshedToken().isValid)
        assertEquals(listOf("client_credentials"), grantTypes())
    }

    @Test
    fun `a refused refresh is followed by a new token, which the feed request then carries`() = runBlocking {
        val data = shortLivedTokenData()
        server = StandInServer(data).start()
        val first = authenticator().getRefreshedToken()
        server.close()
        // A restarted backend no longer knows the refresh token.
        server = StandInServer(data).start()
        // The wait lets the stored token expire, so the next call tries a refresh against a server
        // that no longer knows it.
        Thread.sleep(1100)
        // A new instance has only the storage to go on, so it reads the stored refresh token from
        // there.
        val authenticator = authenticator()

        val token = authenticator.getRefreshedToken()
        assertTrue(token.isValid)
        assertNotEquals(first.authToken, token.authToken)
        // The refused refresh is followed by exactly one client_credentials request.
        assertEquals(listOf("refresh_token", "client_credentials"), grantTypes())
        val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
        FeedService(httpClient, authenticator, FwJsonFactory.create(InteractionJsonDeserializer)).getFeedPage(FeedResource.Channel("demo"), null)
        // The feed request's Authorization header must equal authToken, "Bearer " prefix included.
        assertEquals(token.authToken, server.received("/api/channels/demo/feed").single().header("Authorization"))
    }

    @Test
    fun `the id token's claims are read from its base64url payload`() {
        // The payload {"oaid":"client-1","encoded_user_id":"Z3Vlc3QtMQ==","name":"Zoë"} encodes with a '_'.
        val payload = "eyJvYWlkIjoiY2xpZW50LTEiLCJlbmNvZGVkX3VzZXJfaWQiOiJaM1ZsYzNRdE1RPT0iLCJuYW1lIjoiWm_DqyJ9"
        // Only the middle part of the dot-separated id token is read for the claims checked here.
        val token = TokenResult("access", "e30.$payload.", "refresh", 3600, 60)
        assertEquals("Z3Vlc3QtMQ==", token.getEncodedUserId())
        assertEquals("client-1", token.getEncodedClientId())
    }
}
