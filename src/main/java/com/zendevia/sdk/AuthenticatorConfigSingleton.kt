/*
 * Builds one ClientAuthenticatorConfig from the SDK config, the generated user id and a UUID, then
 * hands that same object back on later build calls.
 */
package com.zendevia.sdk

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.sdk.internal.ClientAuthenticatorConfig
import com.zendevia.utility.UniqueIdProvider

class AuthenticatorConfigSingleton(
    private val config: TorbeDexConfig,
    private val generatedUserId: String,
    private val uniqueIdProvider: UniqueIdProvider,
) : TypeFactory<Any> {

    private var instance: AuthenticatorConfigProvider? = null

    override fun build(paramsHolder: ParametersHolder): AuthenticatorConfigProvider {
        if (instance != null) {
            return instance as AuthenticatorConfigProvider
        }

        // The UUID is fetched here on the first build and kept inside the cached object;
        // ParametersHolder is ignored, so different parameters still get that object.
        return ClientAuthenticatorConfig(
            organizationId = config.clientId,
            internalUserId = generatedUserId,
            integratorUserId = config.userId,
            uniqueUserId = uniqueIdProvider.getUUID()
        ).also {
            instance = it
        }
    }
}
