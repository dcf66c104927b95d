package com.zendevia.sdk

import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.di.common.Key
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.di.getMainFactories
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.internal.PlayerLaunchModule
import com.zendevia.sdk.internal.PlayerLauncher
import com.zendevia.shopping.Shopping
import com.zendevia.viewoptions.ViewOptions
import java.net.MalformedURLException
import java.net.URL

/**
 * TorbeDex facade is the main entry point of the SDK.
 *
 * Use [TorbeDex.init] to initialize the SDK.
 */
object TorbeDex {
    /**
     * Analytics bus to receive analytics event.
     */
    val analytics: FwReadOnlyBus by lazyInject<FwReadOnlyBus>()

    /**
     * Shopping provider to get product and cart information.
     */
    @JvmStatic
    val shopping: Shopping by lazyInject<Shopping>()

    /**
     * Resolved lazily, so the DI graph is first looked up on the first startPlayer call, after
     * init has set it up.
     */
    private val playerLauncher: PlayerLauncher by lazyInject<PlayerLauncher>()

    // Resolves the dependency from the main DI graph on first access.
    private inline fun <reified T : Any> lazyInject(): Lazy<T> {
        // One holder is created per delegate and passed to every build; the factory gets no
        // per-call parameters.
        val paramsHolder = ParametersHolder()
        return SynchronizedLazyImpl({
            val key = Key(T::class.java, "", "")
            // If no factory is registered for the key, the null result is cast to T, which throws
            // instead of returning null.
            getMainFactories()[key]?.build(paramsHolder) as T
        }, null)
    }

    /**
     * Initialise the SDK.
     * @param torbeDexConfig The [TorbeDexConfig] required to start up the SDK.
     * @param onSuccess [() -> Unit]? If not null, will notify when the SDK is successfully initialised.
     * @param onError [((FireworkInitError) -> Unit)?] If not null, will notify when SDK failed to initialise.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(PackageManager.NameNotFoundException::class)
    fun init(
        torbeDexConfig: TorbeDexConfig,
        onSuccess: (() -> Unit)? = null,
        onError: ((FireworkInitError) -> Unit)? = null,
    ) {
        // All init work, including the success and error callbacks, is delegated to FireworkIoc.
        FireworkIoc.init(
            torbeDexConfig,
            onSuccess,
            onError,
        )
    }

    /**
     * Enters live player view picture in picture mode.
     * @param onEnter [((Boolean) -> Unit)?] If not null, will notify the user
     * when activity has successfully entered picture in picture mode.
     * @param onError [((PipEnterError) -> Unit)?] If not null, will notify them the error reason when failed to enter
     * picture in picture mode.
     */
    @JvmOverloads
    fun enterPip(
        onEnter: ((Boolean) -> Unit)? = null,
        onError: ((PipEnterError) -> Unit)? = null,
    ) {
        FireworkIoc.enterPip(onEnter, onError)
    }

    /**
     * Start player
     * @param viewOptions Stores information needed to personalize UI component.
     * @param url Stores current stream url to be played.
     * @return Success when everything is correct. Failure of valid url and valid activity are required.
     */
    @Throws(MalformedURLException::class)
    fun startPlayer(
        viewOptions: ViewOptions,
        url: String,
    ): PlayerLaunchResult {
        // Throws MalformedURLException for a string that is not an absolute URL; query is null
        // when the URL has none.
        val query = URL(url).query

        // Only URLs whose query text contains "fw_video" anywhere are accepted; the match is a
        // plain substring check.
        return if (query?.contains("fw_video") == true) {
            val uuid = playerLauncher.uuidProvider.getUUID()
            // The module is loaded before the activity starts, so PlayerActivity can resolve it by
            // the same uuid.
            loadModule(module(PlayerLaunchModule(uuid, viewOptions, url)))

            try {
                val intent =
                    PlayerActivity.getIntent(
                        playerLauncher.context,
                        uuid,
                        PlayerActivity.EntryPoint.DEEP_LINK,
                        0,
                    )
                // Launched from the launcher's context, not an activity, so the intent from
                // getIntent must allow that.
                playerLauncher.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                playerLauncher.logger.e("PlayerActivity not found: ${e.message}")
                // The module loaded above stays loaded when the activity cannot be found.
                return PlayerLaunchResult.Failure("Can not find the PlayerActivity")
            }

            PlayerLaunchResult.Success
        } else {
            // The URL is not checked for validity beyond parsing, so failure here only means the
            // query lacks the marker.
            PlayerLaunchResult.Failure("Url not supported: $url")
        }
    }

    /**
     * Closes the PiP player.
     * @see enterPip to enter PiP mode
     */
    fun closePip() {
        FireworkIoc.closePip()
    }
}
