package com.zendevia.player.common.widget

import android.os.Looper
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.common.Interaction
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.json.FwJson
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.Logger
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.network.http.HttpRequest
import com.zendevia.player.pager.TestFeed
import com.zendevia.sdk.InternalUserIdProvider
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The services the poll and question widgets take from the graph, built against the stand-in [server], as
 * TorbeDex.init registers them.
 */
internal fun interactionPlatformModule(server: StandInServer): Module = module {
    // These instances are built once, outside the singles. The authenticator and the rest of the
    // graph then share one storage, one HTTP client and one user id.
    val context = RuntimeEnvironment.getApplication()
    val logger = LoggerFactory.INSTANCE.create()
    val storage = KeyValueStorageFactory.create(context, logger)
    val fwJson = FwJsonFactory.create()
    val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
    val userIdProvider = InternalUserIdProvider(context, storage)
    single<Logger> { logger }
    single<KeyValueStorage> { storage }
    single<FwJson> { fwJson }
    single<HttpClient> { httpClient }
    single { userIdProvider }
    // The user id is read when the Authenticator is first resolved, not when the module is built.
    single<Authenticator> {
        DefaultAuthenticator(
            configProvider = ClientAuthenticatorConfig("client-1", userIdProvider.get(), "", "unique-1"),
            httpClient = httpClient,
            storage = storage,
            fwJson = fwJson,
            userAgentConfigProvider = UserAgentConfigImpl(DefaultProductInfoProvider()),
            sessionManager = SessionManagerFactory.create(),
            localeWrapper = LocaleWrapper(),
            logger = logger,
        )
    }
}

/** A video of the feed carrying [interactions], with a fresh id. */
internal fun videoWith(vararg interactions: Interaction) = TestFeed.video("blue").copy(
    id = "video-" + UUID.randomUUID(),
    videoFiles = emptyList(),
    caption = "With an interaction",
    interactions = interactions.toList(),
)

/** Posts [guestId]'s answer [value] to the interaction [id] of [server] as another client would. */
internal fun StandInServer.answer(id: String, guestId: String, value: String) {
    // The server accepts this token only after it is registered. The answer goes through a
    // separate client, not through the graph's authenticator.
    accessTokens.add("other-client")
    val request = HttpRequest.Builder("/api/interactions/$id/submit_response")
        .headers(mapOf("Authorization" to "Bearer other-client"))
        .body(JSONObject().put("guest_id", guestId).put("value", value).toString())
        .method(HttpRequest.Method.POST)
        .build()
    // The call blocks, so the answer is on the server before this function returns.
    runBlocking { HttpClientFactory.create(BaseUrlHolder(baseUrl), LoggerFactory.INSTANCE.create()).execute(request) }
}

/** Runs the main looper, frames included, until [condition] holds (5 s at most). */
internal fun waitUntil(condition: () -> Boolean) {
    // Each round sleeps 10 ms of real time for background threads and then advances the main
    // looper by 16 ms, about one frame. Conditions that never hold fail after 5 s.
    val deadline = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in 5 s" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
}

/** Runs the main looper for a while, for what a view shows once everything it waits for has arrived. */
internal fun settle() = repeat(30) {
    Thread.sleep(10)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}
