/*
 * Models ad events as a sealed set of types so a when expression over ImaAdEvent can be checked
 * for exhaustiveness. Every subclass but AdError passes its own string map to the base. AdError
 * instead holds a nullable code, message and AdErrorType, and always passes an empty map.
 * Subclasses other than AdError are plain classes, so two instances compare by identity, not by
 * their maps.
 */
package com.zendevia.player.common

import com.zendevia.player.errors.AdErrorType

/**
 * adData sits on the base type, so callers can read it without knowing the event kind; for AdError
 * it is always empty.
 */
sealed class ImaAdEvent(val adData: Map<String, String>) {

    class AllAdsCompleted(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdBreakFetchError(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Clicked(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Completed(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class CuePointsChanged(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class ContentPauseRequested(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class ContentResumeRequested(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class FirstQuartile(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Log(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdBreakReady(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Midpoint(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Paused(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Resumed(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class SkippableStateChanged(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Skipped(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Started(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Tapped(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class IconTapped(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class IconFallbackImageClosed(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class ThirdQuartile(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class Loaded(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdProgress(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdBuffering(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdBreakStarted(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdBreakEnded(adData: Map<String, String>) : ImaAdEvent(adData = adData)

    class AdPeriodStarted(adData: Map<String, String>): ImaAdEvent(adData = adData)

    class AdPeriodEnded(adData: Map<String, String>): ImaAdEvent(adData = adData)

    /**
     * As a data class, AdError gets equals, hashCode and toString over its three fields, any of
     * which may be null.
     */
    data class AdError(
        val errorCode: Int?,
        val errorMessage: String?,
        val errorType: AdErrorType?,
    ) : ImaAdEvent(adData = mapOf())
}
