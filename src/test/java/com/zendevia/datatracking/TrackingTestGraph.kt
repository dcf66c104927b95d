package com.zendevia.datatracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.common.InteractionJsonDeserializer
import com.zendevia.common.di.CommonQualifiersKt
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.json.FwJson
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.Logger
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelper
import com.zendevia.utility.TimeHelperFactory
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/**
 * Loads what the trackers and the feed of [embedInstanceId] (showing [feedResource]) resolve from, over [server]:
 * the services the SDK's init registers, then the embed's feed and event tracking modules. The process lifecycle is
 * brought back to created first, so the session manager starts its first session on the next start.
 */
internal fun loadTrackingTestGraph(server: StandInServer, embedInstanceId: String, feedResource: FeedResource) {
    val processLifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    // The process lifecycle is shared across tests, so a started one is stopped and a fresh one is
    // created; either way it ends at CREATED.
    if (processLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    } else if (processLifecycle.currentState == Lifecycle.State.INITIALIZED) {
        processLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }
    val context = RuntimeEnvironment.getApplication()
    val logger = LoggerFactory.INSTANCE.create()
    val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
    val fwJson = FwJsonFactory.create(InteractionJsonDeserializer)
    val sessionManager = SessionManagerFactory.create()
    val productInfoProvider = DefaultProductInfoProvider()
    // The client id here matches the CLIENT_ID qualifier below, and pixels are expected to carry
    // "client-1".
    val authenticator = DefaultAuthenticator(
        ClientAuthenticatorConfig("client-1", "guest-1", "", "unique-1"), httpClient,
        KeyValueStorageFactory.create(context, logger), fwJson, UserAgentConfigImpl(productInfoProvider),
        sessionManager, LocaleWrapper(), logger,
    )
    // The feed resource reaches the graph only through these view options, which
    // scopedFeedViewDataModule receives.
    val viewOptions = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(feedResource).build()).build()
    // The global services are registered first, then the three modules scoped to embedInstanceId.
    loadModules(
        module {
            // Each single hands out an instance built above, so the authenticator and everything
            // resolved from the graph share one HTTP client, JSON parser and session manager; a
            // test that injects SessionManager gets the one the authenticator holds.
            single<Logger> { logger }
            single<HttpClient> { httpClient }
            single<FwJson> { fwJson }
            single<SessionManager> { sessionManager }
            single<Authenticator> { authenticator }
            single<ProductInfoProvider> { productInfoProvider }
            single<EnvironmentInfoProvider> { EnvironmentInfoProviderFactory.create(context) }
            single<TimeHelper> { TimeHelperFactory.create() }
            // Pixels go to the server's pixel URL, so they are recorded next to the API requests.
            single("PIXEL_BASE_URL_QUALIFIER") { server.pixelBaseUrl }
            single(CommonQualifiersKt.CLIENT_ID_QUALIFIER) { "client-1" }
            single(CommonQualifiersKt.DEVICE_ID_QUALIFIER) { "device-1" }
        },
        scopedFeedViewDataModule(embedInstanceId, viewOptions),
        scopedFeedServiceModule(embedInstanceId),
        scopedEventTrackingServiceModule(embedInstanceId),
    )
}

/**
 * Waits up to 10 s for [condition], which the trackers' background work makes true.
 */
internal fun awaitCondition(condition: () -> Boolean) {
    // The condition is checked before the deadline, so a condition already true returns at once;
    // otherwise it is retried every 20 ms, and IllegalStateException is thrown once 10 s have
    // passed without it holding.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        Thread.sleep(20)
    }
}
