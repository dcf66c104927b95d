/*
 * Builds a Logger that reports to a pixel endpoint. createRemoteLogger first bundles the
 * authenticator, client and device ids, environment and product info, session manager and time
 * helper into a QueryParametersGenerator. It then passes that generator, together with the base
 * URL, the authenticator, the HTTP client and a second logger, to PixelRemoteLogger.
 */
package com.zendevia.remotelogger

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.remotelogger.internal.PixelRemoteLogger
import com.zendevia.remotelogger.internal.QueryParametersGenerator
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

object RemoteLoggerFactory {
    /**
     * All arguments are positional, so their order must match the QueryParametersGenerator
     * constructor.
     */
    private fun queryParametersGenerator(
        authenticator: Authenticator,
        clientId: String,
        deviceId: String,
        environmentInfoProvider: EnvironmentInfoProvider,
        productInfoProvider: ProductInfoProvider,
        sessionManager: SessionManager,
        timeHelper: TimeHelper
    ): QueryParametersGenerator {
        return QueryParametersGenerator(
            authenticator, clientId, deviceId, environmentInfoProvider,
            productInfoProvider, sessionManager, timeHelper
        )
    }

    fun createRemoteLogger(
        pixelBaseUrl: String,
        authenticator: Authenticator,
        httpClient: HttpClient,
        logger: Logger,
        clientId: String,
        deviceId: String,
        environmentInfoProvider: EnvironmentInfoProvider,
        productInfoProvider: ProductInfoProvider,
        sessionManager: SessionManager,
        timeHelper: TimeHelper
    ): Logger {
        val queryParameters = queryParametersGenerator(
            authenticator, clientId, deviceId, environmentInfoProvider,
            productInfoProvider, sessionManager, timeHelper
        )

        // The authenticator goes both into the query-parameter generator and straight to the
        // logger; callers receive only the Logger interface.
        return PixelRemoteLogger(queryParameters, pixelBaseUrl, authenticator, httpClient, logger)
    }
}
