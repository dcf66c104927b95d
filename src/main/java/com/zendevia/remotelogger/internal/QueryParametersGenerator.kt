/*
 * Collects identity, environment and product values into one map, which the remote logger appends
 * to its URL.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

/**
 * Builds the query parameters sent with every remote log line: who (client, device, user, session), on what
 * (OS, app, SDK) and when.
 */
internal class QueryParametersGenerator(
    private val authenticator: Authenticator,
    private val clientId: String,
    private val deviceId: String,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val productInfoProvider: ProductInfoProvider,
    private val sessionManager: SessionManager,
    private val timeHelper: TimeHelper,
) {
    /**
     * Every value is read on each call, so the timestamp marks when the send coroutine ran, not
     * when the line was logged. mapOf keeps insertion order, so the parameters are appended in
     * this order.
     */
    suspend fun generate(): Map<String, String> = mapOf(
        "client_id" to clientId,
        "device_id" to deviceId,
        "user_id" to authenticator.getRefreshedToken().userId,
        "session_id" to sessionManager.session,
        "os" to environmentInfoProvider.getOS(),
        "os_version" to environmentInfoProvider.getOsVersion(),
        "platform" to environmentInfoProvider.getPlatform(),
        "language" to environmentInfoProvider.getLanguage(),
        "country" to environmentInfoProvider.getCountryCode(),
        "app_version" to environmentInfoProvider.getHostAppVersionName(),
        "product" to productInfoProvider.productName,
        "product_version" to productInfoProvider.productVersion,
        "timestamp" to timeHelper.getNowTimeISO(),
    )
}
