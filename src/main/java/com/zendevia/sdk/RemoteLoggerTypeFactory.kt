/*
 * Assembles a single remote Logger from ten dependencies pulled out of the container and caches it
 * for all later build calls. Each dependency is fetched with its own Key and empty
 * ParametersHolder, consulting mainFactories before module.factories and throwing
 * IllegalStateException when neither knows the key. The three String values share one class and
 * are told apart only by their qualifier. The finished object comes from
 * RemoteLoggerFactory.createRemoteLogger, and build returns it typed as Logger.
 */
package com.zendevia.sdk

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.remotelogger.RemoteLoggerFactory
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

/**
 * Holds the module whose factories serve as the fallback registry for every dependency lookup
 * below.
 */
internal class RemoteLoggerTypeFactory(private val module: Module) : TypeFactory<Any> {
    /**
     * Null until the first complete build. It is typed Any so it can hold whatever
     * createRemoteLogger returns, which the final cast expects to be a Logger.
     */
    private var instance: Any? = null

    // We only create one instance of the object,
    // that's why we store the state as a private field
    override fun build(paramsHolder: ParametersHolder): Any {
        // The run block returns from build on the first call, so the cached path below is reached
        // only once instance is set.
        instance ?: run {
            // Keyed by String plus the PIXEL_BASE_URL_QUALIFIER qualifier. Without that qualifier
            // it could not be told apart from the client id and device id strings resolved further
            // down.
            val pixelBaseUrl: String = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = String::class.java,
                    qualifier = "PIXEL_BASE_URL_QUALIFIER",
                    scopeName = ""
                )
                // The elvis chain stops at the first map that has the key, so a binding in
                // mainFactories hides one with the same key in module.factories.
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as String
            // Dependencies are resolved one after another in this order. The first missing key
            // throws, and the remaining factories are not called at all.
            val authenticator: Authenticator = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = Authenticator::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Authenticator
            // Taken from the registry rather than created here; whatever the factory for this key
            // returns is passed on unchanged.
            val httpClient: HttpClient = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = HttpClient::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as HttpClient
            // The ordinary Logger binding is fetched as a dependency, even though the result of
            // this factory is itself cast to Logger when returned.
            val logger: Logger = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = Logger::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as Logger
            // CLIENT_ID_QUALIFIER and DEVICE_ID_QUALIFIER below pick two different String
            // bindings. Swapping the qualifiers would silently swap the two ids passed to the
            // factory.
            val clientId: String = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = String::class.java,
                    qualifier = "CLIENT_ID_QUALIFIER",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as String
            val deviceId: String = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = String::class.java,
                    qualifier = "DEVICE_ID_QUALIFIER",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as String
            // Each as cast throws ClassCastException if the registered factory yields an object of
            // another type. Like a missing key, that exception escapes build with nothing cached.
            val environmentInfoProvider: EnvironmentInfoProvider = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = EnvironmentInfoProvider::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as EnvironmentInfoProvider
            val productInfoProvider: ProductInfoProvider = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = ProductInfoProvider::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as ProductInfoProvider
            // SessionManager and TimeHelper are the last two lookups, so a failure here still
            // happens after the eight earlier factories have already been called.
            val sessionManager: SessionManager = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = SessionManager::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as SessionManager
            val timeHelper: TimeHelper = run {
                val parameters = ParametersHolder()
                val keyForType: Key = Key(
                    clazz = TimeHelper::class.java,
                    qualifier = "",
                    scopeName = ""
                )
                mainFactories[keyForType]?.build(parameters) ?: module.factories[keyForType]?.build(
                    parameters
                ) ?: throw IllegalStateException("Type not supported $keyForType")
            } as TimeHelper
            // All ten dependencies are resolved before this call, so any lookup failure leaves instance
            // null and the next build retries from scratch.
            val remoteLogger = RemoteLoggerFactory.createRemoteLogger(
                pixelBaseUrl = pixelBaseUrl,
                authenticator = authenticator,
                httpClient = httpClient,
                logger = logger,
                clientId = clientId,
                deviceId = deviceId,
                environmentInfoProvider = environmentInfoProvider,
                productInfoProvider = productInfoProvider,
                sessionManager = sessionManager,
                timeHelper = timeHelper
            )
            // Assigned only after createRemoteLogger returns, so an exception thrown inside it
            // also leaves instance null.
            this.instance = remoteLogger
            return remoteLogger
        }
        // Every call after the first ends here and returns the same object, ignoring paramsHolder.
        return instance as Logger
    }
}
