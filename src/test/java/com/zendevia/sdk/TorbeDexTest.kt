/*
 * Checks SDK start-up. Init with a client id fills the dependency graph and calls onSuccess, a
 * config without a client id throws when built, and entering picture-in-picture before init
 * reports SdkIsNotInitialized through onError. The graph lives in the process-wide mainFactories,
 * so it is cleared before every test and each test starts from an empty graph.
 */
package com.zendevia.sdk

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.zendevia.authentication.Authenticator
import com.zendevia.bus.FwBus
import com.zendevia.common.di.CommonQualifiersKt.CLIENT_ID_QUALIFIER
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.injectOrNull
import com.zendevia.di.mainFactories
import com.zendevia.error.player.PipEnterError
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.sdk.internal.PlayerLauncher
import com.zendevia.storage.KeyValueStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorbeDexTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun startWithoutGraph() = mainFactories.clear()

    @Test
    fun `init builds the graph from the module definitions and reports success`() {
        var succeeded = false
        // The assertion runs right after init returns, so this test requires onSuccess to be
        // called before init returns.
        TorbeDex.init(TorbeDexConfig.Builder(context).clientId("client").build(), onSuccess = { succeeded = true })

        assertTrue(succeeded)
        assertEquals("client", inject<String>(CLIENT_ID_QUALIFIER))
        // Each of these types must resolve from the built graph. injectOrNull gives null instead
        // of throwing, so a missing binding fails the assertion and not the lookup.
        listOf(
            injectOrNull<Logger>(), injectOrNull<HttpClient>(), injectOrNull<KeyValueStorage>(),
            injectOrNull<FwBus>(), injectOrNull<Authenticator>(), injectOrNull<PlayerLauncher>(),
        ).forEach { assertNotNull(it) }
    }

    @Test
    fun `a config without client id is refused`() {
        assertThrows(IllegalStateException::class.java) { TorbeDexConfig.Builder(context).build() }
    }

    @Test
    fun `enterPip before init reports that the sdk is not initialised`() {
        var error: PipEnterError? = null
        // Runs on the graph cleared by startWithoutGraph, which is what leaves the SDK
        // uninitialised here.
        TorbeDex.enterPip(onError = { error = it })
        assertEquals(PipEnterError.SdkIsNotInitialized, error)
    }
}
