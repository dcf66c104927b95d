package com.zendevia.datatracking

import com.zendevia.common.di.CommonQualifiersKt
import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.remotelogger.internal.QueryParametersGenerator
import com.zendevia.sessionmanager.SessionManager

/**
 * Registers the [EventTracker] of no embed instance, which sends the session events: built on its first lookup,
 * it follows the registered [SessionManager] from then on.
 */
val dataTrackingServiceModule: Module = module {
    single<EventTracker> {
        // Registered as a session observer inside the single's block, so this shared tracker is
        // the only one that observes sessions. The scoped trackers never do.
        this@module.createEventTracker(embedInstanceId = "").also { eventTracker ->
            this@module.get<SessionManager>().registerSessionObserver(eventTracker)
        }
    }
}

/**
 * Builds an [EventTracker] for [embedInstanceId] from the registered pixel base URL, HTTP client, authenticator,
 * session manager, logger and the sources of the parameters every pixel carries.
 */
internal fun Module.createEventTracker(embedInstanceId: String) = EventTracker(
    embedInstanceId = embedInstanceId,
    pixelBaseUrl = get(qualifier = PIXEL_BASE_URL_QUALIFIER),
    queryParameters = QueryParametersGenerator(
        authenticator = get(),
        clientId = get(qualifier = CommonQualifiersKt.CLIENT_ID_QUALIFIER),
        deviceId = get(qualifier = CommonQualifiersKt.DEVICE_ID_QUALIFIER),
        environmentInfoProvider = get(),
        productInfoProvider = get(),
        sessionManager = get(),
        timeHelper = get(),
    ),
    authenticator = get(),
    httpClient = get(),
    sessionManager = get(),
    logger = get(),
)

/**
 * The qualifier under which the pixel base URL string must be registered.
 */
private const val PIXEL_BASE_URL_QUALIFIER = "PIXEL_BASE_URL_QUALIFIER"
