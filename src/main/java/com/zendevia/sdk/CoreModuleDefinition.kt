/*
 * Registers the core SDK services into a DI module by mapping a type-and-qualifier Key to the
 * TypeFactory that builds it. Invoking it fills module.factories; several factories receive the
 * module itself so they can look up their own dependencies from it when built, and the HTTP client
 * factory also gets the base URL.
 */
package com.zendevia.sdk

import com.zendevia.bus.FwBus
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.di.Module
import com.zendevia.di.common.Key
import com.zendevia.json.FwJson
import com.zendevia.logger.Logger
import com.zendevia.motionsensor.MotionManager
import com.zendevia.network.http.HttpClient
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.KeyValueStorage
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper
import com.zendevia.utility.UniqueIdProvider

internal class CoreModuleDefinition(
    private val baseUrl: String
) : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        // The empty qualifier is the default binding for each type; Logger gets a second entry
        // under REMOTE_LOGGER_QUALIFIER so both loggers can be resolved separately.
        module.factories[Key(FwJson::class.java, "")] = FwJsonTypeFactory()
        module.factories[Key(Logger::class.java, "")] = LoggerTypeFactory()
        module.factories[Key(Logger::class.java, "REMOTE_LOGGER_QUALIFIER")] = RemoteLoggerTypeFactory(module)
        module.factories[Key(MotionManager::class.java, "")] = MotionManagerTypeFactory(module)
        module.factories[Key(KeyValueStorage::class.java, "")] = KeyValueStorageTypeFactory(module)
        module.factories[Key(CacheWindowManager::class.java, "")] = CacheWindowManagerTypeFactory(module)
        module.factories[Key(EnvironmentInfoProvider::class.java, "")] = EnvironmentInfoProviderSingleton(module)
        module.factories[Key(UniqueIdProvider::class.java, "")] = UniqueIdProviderSingleton()
        module.factories[Key(TimeHelper::class.java, "")] = TimeHelperSingleton()
        module.factories[Key(SessionManager::class.java, "")] = SessionManagerSingleton()
        module.factories[Key(FwBus::class.java, "")] = FwBusTypeFactory()
        module.factories[Key(FwReadOnlyBus::class.java, "")] = FwReadOnlyBusTypeFactory()
        // The base URL is captured when this definition is constructed, so changing it needs a new
        // definition to be invoked.
        module.factories[Key(HttpClient::class.java, "")] = HttpClientTypeFactory(baseUrl, module)
    }
}
