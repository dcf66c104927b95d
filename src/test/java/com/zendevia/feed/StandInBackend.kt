package com.zendevia.feed

import android.content.pm.PackageManager
import android.net.Uri
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.common.InteractionJsonDeserializer
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.internal.DefaultProductInfoProvider
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.json.FwJson
import com.zendevia.json.FwJsonFactory
import com.zendevia.logger.LoggerFactory
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.BaseUrlHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/**
 * Registers what the feed service asks the main graph for, talking to [server]: the HTTP client, the JSON mapper and
 * the authenticator.
 */
internal fun loadStandInBackend(server: StandInServer) {
    val logger = LoggerFactory.INSTANCE.create()
    val httpClient = HttpClientFactory.create(BaseUrlHolder(server.baseUrl), logger)
    val fwJson = FwJsonFactory.create(InteractionJsonDeserializer)
    // The client and mapper are created once, outside the module, so the singles and the
    // authenticator below share the same two instances.
    loadModules(module {
        single<HttpClient> { httpClient }
        single<FwJson> { fwJson }
        // The authenticator's storage is built on Robolectric's application, so this function only
        // works inside a Robolectric test.
        single<Authenticator> {
            DefaultAuthenticator(
                configProvider = ClientAuthenticatorConfig("client-1", "guest-1", "", "unique-1"),
                httpClient = httpClient,
                storage = KeyValueStorageFactory.create(RuntimeEnvironment.getApplication(), logger),
                fwJson = fwJson,
                userAgentConfigProvider = UserAgentConfigImpl(DefaultProductInfoProvider()),
                sessionManager = SessionManagerFactory.create(),
                localeWrapper = LocaleWrapper(),
                logger = logger,
            )
        }
    })
}

/** The stand-in server on the ports the host's manifest names for the SDK's backend, started. */
internal fun standInServerOfManifest(): StandInServer {
    val context = RuntimeEnvironment.getApplication()
    // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in from the manifest.
    val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    // Uri.port gives -1 when a URL carries no explicit port.
    return StandInServer(
        httpPort = Uri.parse(metaData.getString("fw_base_url")).port,
        webSocketPort = Uri.parse(metaData.getString("fw_web_socket")).port,
    ).start()
}
