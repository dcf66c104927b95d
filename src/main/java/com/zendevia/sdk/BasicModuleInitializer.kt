/*
 * Fills a dependency-injection Module's factory map with entries keyed by type plus a qualifier
 * string, using values from the captured config and URLs. Most entries are anonymous TypeFactory
 * objects that build their value on the first call, keep it in a private field, and return that
 * same object on every later call. Factories that need other types look them up through
 * getTypeInstance when they are first built, not when registered. So those types only have to be
 * present in the main graph or this module by the time of the first build.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.sdk.FireworkIoc.REDIRECT_COUNT
import com.zendevia.imageloading.ImageLoader
import com.zendevia.logger.Logger
import com.zendevia.player.common.MuteCache
import com.zendevia.player.common.subtitle.SubtitleHelper
import com.zendevia.sdk.internal.DeviceIdentityLogger
import com.zendevia.sdk.internal.UserAgentConfigImpl
import com.zendevia.storage.KeyValueStorage
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.useragent.UserAgentConfigProvider
import com.zendevia.utility.UniqueIdProvider
import java.util.Locale

/**
 * Resolves an instance from the main graph first, then from this module's factories.
 */
private inline fun <reified T> Module.getTypeInstance(key: Key, parametersHolder: ParametersHolder): T {
    // The main graph is checked before this module's own factories, so an entry in mainFactories
    // wins when both hold the key. If neither has it, error throws IllegalStateException naming
    // the key.
    val instance = mainFactories[key]?.build(parametersHolder)
        ?: factories[key]?.build(parametersHolder)
        ?: error("Type not supported $key")
    // Because T is reified, this cast is checked at run time and throws ClassCastException when
    // the built object is not a T.
    return instance as T
}

/**
 * Implementing (Module) -> Unit lets an instance be applied to a Module as a setup function;
 * invoke does all the registration.
 */
internal class BasicModuleInitializer(
    private val config: TorbeDexConfig,
    private val baseUrl: String,
    private val pixelBaseUrl: String
) : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factories[Key(Context::class.java, "")] = ContextFactory(config)
        // Only one image loader factory is stored under the ImageLoader key: a supplied
        // imageLoaderImpl selects the configured factory, otherwise the default one.
        if (config.imageLoaderImpl != null) {
            module.factories[Key(ImageLoader::class.java, "")] =
                ConfiguredImageLoaderFactory(config)
        } else {
            module.factories[Key(ImageLoader::class.java, "")] =
                DefaultImageLoaderFactory(config)
        }
        // A blank clientId, meaning empty or whitespace only such as "  ", falls back to
        // BuildConfig.DEFAULT_CONFIGURATION_ID; any other value is used as given.
        module.factories[Key(String::class.java, "CLIENT_ID_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: String? = null

            override fun build(paramsHolder: ParametersHolder): String {
                // A cached non-null value is returned at once; otherwise the value is stored and
                // read back, and the !! is needed because the var field still has a nullable type.
                return instance ?: run {
                    instance = if (config.clientId.isBlank()) {
                        BuildConfig.DEFAULT_CONFIGURATION_ID
                    } else {
                        config.clientId
                    }
                    instance
                }!!
            }
        }
        // javaObjectType puts the boxed java.lang.Integer class in the key rather than the
        // primitive int class, matching the boxed Any that the factory returns.
        module.factories[Key(Int::class.javaObjectType, "REDIRECT_COUNT_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: Int? = null

            override fun build(paramsHolder: ParametersHolder): Int {
                return instance ?: run {
                    instance = REDIRECT_COUNT
                    instance
                }!!
            }
        }
        // The base URL is fixed when this initializer is constructed; the factory only hands it
        // out.
        module.factories[Key(String::class.java, "NABOO_BASE_URL_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: String? = null

            override fun build(paramsHolder: ParametersHolder): String {
                return instance ?: run {
                    instance = baseUrl
                    instance
                }!!
            }
        }
        module.factories[Key(String::class.java, "PIXEL_BASE_URL_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: String? = null

            override fun build(paramsHolder: ParametersHolder): String {
                return instance ?: run {
                    instance = pixelBaseUrl
                    instance
                }!!
            }
        }
        // Autoplay is hard-wired to true here and is not read from config.
        module.factories[Key(Boolean::class.javaObjectType, "AUTO_PLAY_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: Boolean? = null

            override fun build(paramsHolder: ParametersHolder): Boolean {
                return instance ?: run {
                    instance = true
                    instance
                }!!
            }
        }
        // Here and in the next two entries, the config value is read at first build and then stays
        // fixed for the life of this factory.
        module.factories[Key(Boolean::class.javaObjectType, "ENABLE_CACHE_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: Boolean? = null

            override fun build(paramsHolder: ParametersHolder): Boolean {
                return instance ?: run {
                    instance = config.enableCache
                    instance
                }!!
            }
        }
        // Like the Int key above, the boxed java.lang.Long class forms the key.
        module.factories[Key(Long::class.javaObjectType, "MAX_CACHE_SIZE_IN_BYTE_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: Long? = null

            override fun build(paramsHolder: ParametersHolder): Long {
                return instance ?: run {
                    instance = config.maxCacheSizeBytes
                    instance
                }!!
            }
        }
        module.factories[Key(Boolean::class.javaObjectType, "CHECKSUM_REQUIRED_QUALIFIER")] = object : TypeFactory<Any> {
            private var instance: Boolean? = null

            override fun build(paramsHolder: ParametersHolder): Boolean {
                return instance ?: run {
                    instance = config.checksumRequired
                    instance
                }!!
            }
        }
        // A single LocaleWrapper is created lazily and shared by every caller.
        module.factories[Key(LocaleWrapper::class.java, "")] = object : TypeFactory<Any> {
            private var instance: LocaleWrapper? = null

            override fun build(paramsHolder: ParametersHolder): LocaleWrapper {
                return instance ?: run {
                    instance = LocaleWrapper()
                    instance
                }!!
            }
        }
        module.factories[Key(Locale::class.java, "")] = LocaleFactory()

        // Takes config.context directly rather than going through the Context factory registered
        // above.
        module.factories[Key(InternalUserIdProvider::class.java, "")] = object : TypeFactory<Any> {
            private var instance: InternalUserIdProvider? = null

            override fun build(paramsHolder: ParametersHolder): InternalUserIdProvider {
                return instance ?: run {
                    // KeyValueStorage comes from the core module, so it is resolved at first
                    // build, once both modules are loaded.
                    instance = InternalUserIdProvider(
                        config.context,
                        module.getTypeInstance<KeyValueStorage>(Key(KeyValueStorage::class.java, "", ""), ParametersHolder()),
                    )

                    instance
                }!!
            }
        }
        module.factories[Key(DeviceIdentityLogger::class.java, "")] = object : TypeFactory<Any> {
            private var instance: DeviceIdentityLogger? = null
            override fun build(paramsHolder: ParametersHolder): DeviceIdentityLogger {
                return instance ?: run {
                    // All three dependencies are resolved on first build. If any lookup throws,
                    // instance stays null and the next build tries again.
                    instance = DeviceIdentityLogger(
                        module.getTypeInstance<Context>(
                            Key(Context::class.java, "", ""),
                            ParametersHolder()
                        ),
                        module.getTypeInstance<UniqueIdProvider>(
                            Key(UniqueIdProvider::class.java, "", ""),
                            ParametersHolder()
                        ),
                        module.getTypeInstance<Logger>(
                            Key(Logger::class.java, "", ""),
                            ParametersHolder()
                        ),
                    )
                    instance
                }!!
            }
        }

        module.factories[Key(UserAgentConfigProvider::class.java, "")] = object : TypeFactory<Any> {
            private var instance: UserAgentConfigProvider? = null
            override fun build(paramsHolder: ParametersHolder): UserAgentConfigProvider {
                return instance ?: run {
                    // The concrete UserAgentConfigImpl is returned under the
                    // UserAgentConfigProvider interface key, so callers depend only on the
                    // interface.
                    instance = UserAgentConfigImpl(
                        module.getTypeInstance<ProductInfoProvider>(
                            Key(ProductInfoProvider::class.java, "", ""),
                            ParametersHolder()
                        )
                    )
                    instance
                }!!
            }
        }

        module.factories[Key(MuteCache::class.java, "")] = object : TypeFactory<Any> {
            private var instance: MuteCache? = null
            override fun build(paramsHolder: ParametersHolder): MuteCache {
                return instance ?: run {
                    // The mute state is seeded from config.muteOnLaunch once and then kept by the
                    // single shared MuteCache.
                    instance = MuteCache(config.muteOnLaunch)
                    instance
                }!!
            }
        }
        module.factories[Key(SubtitleHelper::class.java, "")] = object : TypeFactory<Any> {
            private var instance: SubtitleHelper? = null

            override fun build(paramsHolder: ParametersHolder): SubtitleHelper {
                return instance ?: run {
                    // Resolves KeyValueStorage lazily in the same way as InternalUserIdProvider,
                    // so it also needs the storage entry to be registered before its first build.
                    instance = SubtitleHelper(
                        config.context,
                        module.getTypeInstance<KeyValueStorage>(
                            Key(KeyValueStorage::class.java, "", ""),
                            ParametersHolder(),
                        )
                    )
                    instance
                }!!
            }
        }
        // Unlike the inline entries, this one and the Locale entry are handled by separate factory
        // classes.
        module.factories[Key(KeyboardUtils::class.java, "")] = KeyboardUtilsFactory()
    }
}
