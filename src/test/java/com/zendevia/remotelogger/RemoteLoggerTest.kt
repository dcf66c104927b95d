package com.zendevia.remotelogger

import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.common.BuildConfig
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class RemoteLoggerTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own started server, and
     * stop() closes it afterwards.
     */
    private val server = StandInServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun `a remote log line arrives at the pixel endpoint with its parameters`() {
        val context = RuntimeEnvironment.getApplication()
        val logger = LoggerFactory.INSTANCE.create()
        val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
        val sessionManager = SessionManagerFactory.create()
        val productInfoProvider = DefaultProductInfoProvider()
        val authenticator = DefaultAuthenticator(
            ClientAuthenticatorConfig("client-1", "guest-1", "", "unique-1"), httpClient,
            KeyValueStorageFactory.create(context, logger), FwJsonFactory.create(),
            UserAgentConfigImpl(productInfoProvider), sessionManager, LocaleWrapper(), logger,
        )
        val remoteLogger = RemoteLoggerFactory.createRemoteLogger(
            pixelBaseUrl = server.pixelBaseUrl,
            authenticator = authenticator,
            httpClient = httpClient,
            logger = logger,
            clientId = "client-1",
            deviceId = "device-1",
            environmentInfoProvider = EnvironmentInfoProviderFactory.create(context),
            productInfoProvider = productInfoProvider,
            sessionManager = sessionManager,
            timeHelper = TimeHelperFactory.create(),
        )

        remoteLogger.w("ad stalled", IllegalStateException("no media"))

        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s. If nothing arrives, single() on the next line fails on
        // the empty list, and it also fails if a second request arrives.
        while (server.received("/pixel/log").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val line = server.received("/pixel/log").single()
        assertEquals("warning", line.query["level"])
        assertEquals("ad stalled", line.query["message"])
        // The error parameter is the throwable's toString(): the class name, a colon and the
        // message.
        assertEquals("java.lang.IllegalStateException: no media", line.query["error"])
        assertEquals("client-1", line.query["client_id"])
        assertEquals("device-1", line.query["device_id"])
        // The session id sent must be the one held by the same session manager the remote logger
        // was given.
        assertEquals(sessionManager.session, line.query["session_id"])
        assertEquals(BuildConfig.FIREWORK_SDK_VERSION, line.query["product_version"])
        assertTrue(server.authorized(line))
    }
}
