/*
 * Builds the SDK's dependency graph at startup and routes picture-in-picture requests to whatever
 * PipCommander that graph holds. init reads endpoint URLs from the host app's manifest metadata,
 * falling back to built-in defaults. It loads the basic, core, service and feature modules, then a
 * module that resolves its inputs from them, then each livestream player module. Only after that
 * does it signal success and invalidate the image cache. The PiP methods depend on init having run
 * first: before then, enterPip reports SdkIsNotInitialized and closePip does nothing.
 */
package com.zendevia.sdk

import android.content.pm.PackageManager
import android.os.Bundle
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.authentication.authenticationServiceModule
import com.zendevia.channelconn.channelConnectorModule
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.dataTrackingServiceModule
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.injectOrNull
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.error.player.PipEnterError
import com.zendevia.imageloading.ImageLoader
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.pipFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.di.playerCacheModule
import com.zendevia.player.pager.livestreamplayer.livestreamFeatureModule
import com.zendevia.sdk.internal.playerLauncherModule
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.useragent.userAgentServiceModule
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.utility.getApplicationInfoCompat

/**
 * This singleton simplifies management of dependencies of the Firework SDK components
 */
object FireworkIoc {

    /**
     * 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms; the L suffix keeps the whole product in Long
     * arithmetic.
     */
    internal const val DISK_CACHE_INVALIDATE_TIME_IN_MILLIS = 10L * 24 * 60 * 60 * 1000 // 10 days
    /**
     * Keys looked up in the application's manifest meta-data; a host app can override an endpoint
     * by declaring one of them.
     */
    private const val BASE_URL_METADATA_KEY = "fw_base_url"
    private const val WEB_SOCKET_METADATA_KEY = "fw_web_socket"
    private const val PIXEL_BASE_URL_METADATA_KEY = "fw_pixel_base_url"

    internal const val REDIRECT_COUNT = 5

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
        // metaData is null when the app declares no meta-data, so an empty Bundle is used and
        // every getString below returns its default.
        val metaDataBundle = torbeDexConfig.context.getApplicationInfoCompat(PackageManager.GET_META_DATA).metaData ?: Bundle()

        // Urls can be read either from meta data or from default value
        val baseUrl = metaDataBundle.getString(BASE_URL_METADATA_KEY, "https://api.sdk-backend.example")
        val pixelBaseUrl = metaDataBundle.getString(PIXEL_BASE_URL_METADATA_KEY, "https://pixel.sdk-backend.example/")
        val webSocketUrl = metaDataBundle.getString(WEB_SOCKET_METADATA_KEY, "wss://socket.sdk-backend.example/socket/websocket")

        // The basic module needs the config plus both HTTP endpoints, while the core module only
        // needs the API base URL.
        val basicModule = module(BasicModuleInitializer(torbeDexConfig, baseUrl, pixelBaseUrl))
        val coreModule = module(CoreModuleDefinition(baseUrl))

        // All of these go into the graph in one call before the extended module is built, because
        // that module's constructor arguments are injected from them.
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
            pollFeatureModule,
            playerLauncherModule,
            playerCacheModule,
        )
        // Built only after the main modules are loaded, because InternalUserIdProvider and
        // UniqueIdProvider are resolved from the graph here.
        val extendedModule = module(ExtendedModuleDefinition(inject(), torbeDexConfig, inject(), webSocketUrl))
        // Loaded on its own because it can only be created once the modules above are resolvable.
        loadModule(extendedModule)

        // Each host-supplied initializer adds its player module only after the full graph exists.
        torbeDexConfig.livestreamPlayerInitializers.forEach { livestreamPlayerInitializer ->
            livestreamPlayerInitializer.loadLivestreamPlayerModule()
        }

        // Fires before the cache work below, so the caller is notified without waiting on it.
        onInitialized?.invoke()

        // Resolved from the graph, so this must stay after loadModules; the loader itself decides
        // whether invalidation is needed.
        val imageLoader = inject<ImageLoader>()
        imageLoader.invalidateDiskCacheIfNeeded()
    }

    /**
     * Enter pip
     */
    internal fun enterPip(
        onResult: ((Boolean) -> Unit)?,
        onError: ((PipEnterError) -> Unit)?,
    ) {
        // injectOrNull yields null when no PipCommander is registered, as before init. The return
        // exits enterPip so the error below is skipped, and null callbacks become no-op lambdas.
        injectOrNull<PipCommander>()?.apply {
            enterPip(true, onResult ?: {}, onError ?: {})
            return
        }
        // Reached only when the graph has no PipCommander.
        onError?.invoke(PipEnterError.SdkIsNotInitialized)
    }

    /**
     * Close floating pip
     */
    internal fun closePip() {
        // With no PipCommander registered this call does nothing and reports nothing.
        injectOrNull<PipCommander>()?.apply {
            closePip()
            return
        }
    }
}
