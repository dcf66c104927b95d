package com.zendevia.sdk

import android.content.pm.PackageManager
import android.os.Bundle
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.authentication.authenticationServiceModule
import com.zendevia.channelconn.channelConnectorModule
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.dataTrackingServiceModule
import com.zendevia.di.Module
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.injectOrNull
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.error.player.PipEnterError
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.pipFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.pager.livestreamplayer.livestreamFeatureModule
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.storage.KeyValueStorage
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.useragent.userAgentServiceModule
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.utility.getApplicationInfoCompat
import java.util.Locale

/**
 * This singleton simplifies management of dependencies of the Firework SDK components
 */
object FireworkIoc {

    /**
     * 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms; the L suffix keeps the product in Long
     * arithmetic.
     */
    private const val DISK_CACHE_INVALIDATE_TIME_IN_MILLIS = 10L * 24 * 60 * 60 * 1000 // 10 days
    private const val BASE_URL_METADATA_KEY = "fw_base_url"
    private const val WEB_SOCKET_METADATA_KEY = "fw_web_socket"
    private const val PIXEL_BASE_URL_METADATA_KEY = "fw_pixel_base_url"

    private const val ADS_CONFIG_REDIRECT_RETRIES_COUNT = 5

    /**
     * Initializes all components and initializes dependency graph
     *
     * @param torbeDexConfig [TorbeDexConfig], configuration for the Firework SDK
     *
     */
    internal fun init(
        torbeDexConfig: TorbeDexConfig,
        onInitialized: (() -> Unit)? = null,
        onError: ((FireworkInitError) -> Unit)? = null
    ) {
        // metaData is null when the manifest declares no meta-data, so an empty Bundle makes every
        // lookup below fall back to its default.
        val metaDataBundle = torbeDexConfig.context.getApplicationInfoCompat(PackageManager.GET_META_DATA).metaData ?: Bundle()

        // Urls can be read either from meta data or from default value
        val baseUrl = metaDataBundle.getString(BASE_URL_METADATA_KEY, "https://api.sdk-backend.example")
        // The pixel default ends with a slash while the API base URL default does not; an override
        // should keep the format its consumer expects.
        val pixelBaseUrl = metaDataBundle.getString(PIXEL_BASE_URL_METADATA_KEY, "https://pixel.sdk-backend.example/")
        val webSocketUrl = metaDataBundle.getString(WEB_SOCKET_METADATA_KEY, "wss://socket.sdk-backend.example/socket/websocket")

        val basicModule = createBasicModule(torbeDexConfig, baseUrl, pixelBaseUrl)
        val coreModule = createCoreModule(baseUrl)

        loadModules(
            basicModule,
            coreModule,
            authenticationServiceModule,
            channelConnectorModule,
            commonServiceModule,
            dataTrackingServiceModule,
            hostAppAnalyticsServiceModule,
            livestreamServiceModule,
            userAgentServiceModule,
            pipFeatureModule,
            ctaFeatureModule,
            impressionsModule,
            livestreamFeatureModule,
            shoppingFeatureModule,
            questionFeatureModule,
            pollFeatureModule
        )
        // Built only after the main modules are loaded, because createExtendedModule resolves
        // InternalUserIdProvider and UniqueIdProvider from the graph at creation time.
        val extendedModule = createExtendedModule(torbeDexConfig, webSocketUrl)
        loadModule(extendedModule)

        // Player modules are loaded last, after the extended module, so they can depend on
        // anything registered before.
        torbeDexConfig.livestreamPlayerInitializers.forEach { livestreamPlayerInitializer ->
            livestreamPlayerInitializer.loadLivestreamPlayerModule()
        }

        // onError is never invoked in this function; only success is reported.
        onInitialized?.invoke()

        // Runs after onInitialized, so the host callback fires before disk cache invalidation
        // starts; an exception here would surface after the caller already saw success.
        val imageLoader = inject<ImageLoader>()
        imageLoader.invalidateDiskCacheIfNeeded()
    }

    private fun createBasicModule(
        torbeDexConfig: TorbeDexConfig,
        baseUrl: String,
        pixelBaseUrl: String,
    ): Module {
        return module {
            single { torbeDexConfig.context }
            single<String>(CLIENT_ID_KEY) { torbeDexConfig.clientId }
            single<Int>(ADS_CONFIG_REDIRECT_RETRIES_COUNT_KEY) { ADS_CONFIG_REDIRECT_RETRIES_COUNT }
            single<String>(BASE_URL_KEY) { baseUrl }
            single<String>(PIXEL_BASE_URL_KEY) { pixelBaseUrl }
            single<Boolean>(DISABLE_DEBUG_KEY) { false }
            single<Boolean>(ENABLE_CACHE_KEY) { torbeDexConfig.enableCache }
            single<Long>(MAX_CACHE_SIZE_KEY) { torbeDexConfig.maxCacheSizeBytes }
            single<Boolean>(CHECKSUM_REQUIRED_KEY) { torbeDexConfig.checksumRequired }
            // A host-provided image loader takes precedence over the built-in one
            if (torbeDexConfig.imageLoaderImpl != null) {
                single<ImageLoader> { torbeDexConfig.imageLoaderImpl!! }
            } else {
                single<ImageLoader> { FireworkImageLoaderFactory.createInstance(torbeDexConfig.context) }
            }
            // A factory, so each lookup reads the current default locale instead of the one at
            // init time.
            factory<Locale> { Locale.getDefault() }
            single { LocaleWrapper() }
            factory { KeyboardUtils() }
            // InternalUserIdProvider needs KeyValueStorage, which is registered in the core
            // module; resolution is deferred until first use, so both modules must be loaded by
            // then.
            single { InternalUserIdProvider(torbeDexConfig.context, inject<KeyValueStorage>()) }
        }
    }

    private fun createCoreModule(baseUrl: String): Module {
        return module {
            factory<UnitReferenceGenerator> { UnitReferenceGeneratorFactory() }
            factory<KeyValueStorage> { KeyValueStorageFactory() }
            factory<TimeProvider> { TimeProviderFactory() }
            factory<Throttler> { ThrottlerFactory() }
            factory<LoadMoreThrottler> { LoadMoreThrottlerFactory() }
            factory<UniqueIdProvider> { UniqueIdProviderFactory() }
            factory<NetworkUtil> { NetworkUtilFactory() }
            factory<JsonConverter> { JsonConverterFactory() }
            factory<HttpLoggingInterceptor> { HttpLoggingInterceptorFactory() }
            factory<NetworkMonitor> { NetworkMonitorFactory() }
            factory<RetrofitHelper> { RetrofitHelperFactory(baseUrl) }
            factory<Logger> { LoggerFactory() }
            factory<SessionTracker> { SessionTrackerFactory() }
            // Each PlayerErrorParamsFactoryImpl is built from caller-supplied parameters looked up
            // by key, so every key listed must be passed at resolution.
            factoryWithParams<PlayerErrorParamsFactory> { paramsHolder ->
                PlayerErrorParamsFactoryImpl(
                    downstreamConnectionState = paramsHolder.get(DOWNSTREAM_CONNECTION_STATE),
                    isInPipMode = paramsHolder.get(IS_IN_PIP_MODE),
                    livestream = paramsHolder.get(LIVESTREAM),
                    log = paramsHolder.get(LOG),
                    widgetAssignmentsRepository = paramsHolder.get(WIDGET_ASSIGNMENTS_REPOSITORY),
                    analyticsLogger = paramsHolder.get(ANALYTICS_LOGGER),
                    sessionTracker = paramsHolder.get(SESSION_TRACKER),
                    livestreamTracker = paramsHolder.get(LIVESTREAM_TRACKER),
                )
            }
        }
    }

    /**
     * Creates module for classes which have dependencies from other modules
     * @param torbeDexConfig [TorbeDexConfig]
     * @param webSocketUrl [String]
     */
    private fun createExtendedModule(
        torbeDexConfig: TorbeDexConfig,
        webSocketUrl: String
    ): Module {
        // Resolved eagerly while building the module, so the basic and core modules must already
        // be loaded; calling this before loadModules would fail to resolve these types.
        val internalUserIdProvider = inject<InternalUserIdProvider>()
        val uniqueIdProvider = inject<UniqueIdProvider>()
        return module {
            factory<ParamsKeyValueStorage> {
                ParamsKeyValueStorageFactory(
                    torbeDexConfig,
                    uniqueIdProvider
                )
            }
            // Always hands out the one instance captured above, even though it is registered as a
            // factory.
            factory<UserIdProvider> { internalUserIdProvider }
            factory<UserAuthTokenValidator> { UserAuthTokenValidatorFactory() }
            factory<UserAuthTokenProvider> {
                UserAuthTokenProviderFactory(
                    torbeDexConfig.userAuthTokenProvider
                )
            }
            factory<UserProfileProvider> {
                UserProfileProviderFactory(
                    torbeDexConfig.context,
                    internalUserIdProvider,
                    torbeDexConfig.userProfileImpl
                )
            }
            factory<WebSocketUrlProvider> { WebSocketUrlFactory(webSocketUrl) }
        }
    }

    /**
     * Enter pip
     */
    internal fun enterPip(
        onResult: ((Boolean) -> Unit)?,
        onError: ((PipEnterError) -> Unit)?,
    ) {
        // A missing PipCommander means init has not loaded pipFeatureModule; the return inside
        // apply exits enterPip, so the error path below runs only in that case.
        injectOrNull<PipCommander>()?.apply {
            enterPip(true, onResult, onError)
            return
        }
        onError?.invoke(PipEnterError.SdkIsNotInitialized)
    }

    /**
     * Close floating pip
     */
    internal fun closePip() {
        // Does nothing when the SDK is not initialized; no error is reported.
        injectOrNull<PipCommander>()?.apply {
            closePip()
            return
        }
    }
}
