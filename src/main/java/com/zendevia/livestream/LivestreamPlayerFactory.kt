/*
 * Chooses and builds a LivestreamPlayer for a Livestream by its provider name, pulling
 * implementations from the shared mainFactories registry, so an unregistered provider module
 * yields an error result instead of a crash. IVS needs a playback URL, while Agora needs a payload
 * and MultiLivestreamSettings and falls back to the IVS path when no multihost player is
 * registered. Every outcome is a LivestreamPlayerFactoryResult, and a warning is logged for
 * unknown providers, bad payloads and missing settings.
 */
package com.zendevia.livestream

import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.di.common.Key
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.livestream.settings.MultiLivestreamSettings
import com.zendevia.logger.Logger

class LivestreamPlayerFactory(
    private val logger: Logger
) {

    /**
     * Returns a [LivestreamPlayer] implementation for a provided [livestream]
     */
    fun getLivestreamPlayer(livestream: Livestream): LivestreamPlayerFactoryResult {
        // Any provider name other than IVS and AGORA ends as UnknownPayload after a warning.
        return when (livestream.providerInfo.name) {
            LivestreamProvider.IVS -> getIvsLivestream(livestream)
            LivestreamProvider.AGORA -> getAgoraLivestream(livestream)
            else -> {
                logger.w("Unknown Livestream payload!")
                LivestreamPlayerFactoryResult.Error.UnknownPayload
            }
        }
    }

    private fun getIvsLivestream(livestream: Livestream): LivestreamPlayerFactoryResult {
        // The run block returns from the whole method, so a missing URL stops before any registry
        // lookup.
        val playbackUrl = livestream.playbackUrl ?: run {
            logger.w("Invalid IVS Livestream payload!")
            return LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl
        }

        val parametersHolder = parametersOf(
            DiParameter(livestream.id, LIVESTREAM_ID_QUALIFIER),
            DiParameter(playbackUrl, PLAYBACK_URL_QUALIFIER),
        )

        val livestreamKey = Key(
            clazz = LivestreamPlayer::class.java,
            qualifier = LIVESTREAM_QUALIFIER
        )

        // MissingModule covers both an absent key and a factory whose build returns null.
        val livestreamPlayer: LivestreamPlayer? = if (livestreamKey in mainFactories) {
            mainFactories[livestreamKey]?.build(parametersHolder) as LivestreamPlayer?
        } else {
            null
        }

        return if (livestreamPlayer == null) {
            LivestreamPlayerFactoryResult.Error.MissingModule
        } else {
            LivestreamPlayerFactoryResult.Success(livestreamPlayer)
        }
    }

    /**
     * Checks run in the order payload, settings, multihost player. For example, an AGORA stream
     * with a payload and settings but no multihost factory is retried as IVS, which then still
     * needs a playbackUrl or returns InvalidPlaybackUrl.
     */
    private fun getAgoraLivestream(livestream: Livestream): LivestreamPlayerFactoryResult {
        val agoraPayload = livestream.providerInfo.payload ?: run {
            logger.w("Invalid Agora Livestream payload!")
            return LivestreamPlayerFactoryResult.Error.InvalidPayload
        }

        val settingsKey = Key(
            clazz = MultiLivestreamSettings::class.java,
            qualifier = ""
        )

        val settings = if (settingsKey in mainFactories) {
            mainFactories[settingsKey]?.build(ParametersHolder()) as MultiLivestreamSettings
        } else {
            null
        }

        if (settings == null) {
            logger.w("Environment settings are missing!")
            return LivestreamPlayerFactoryResult.Error.FetchSettingsError
        }

        // The livestream id is passed twice, once as the id and once as the channel name, each
        // under its own qualifier.
        val parametersHolder = parametersOf(
            DiParameter(settings, MULTIHOST_SUPPORT_ENVIRONMENT_SETTINGS_QUALIFIER),
            DiParameter(livestream.id, LIVESTREAM_ID_QUALIFIER),
            DiParameter(livestream.id, MULTIHOST_SUPPORT_CHANNEL_NAME_QUALIFIER),
            DiParameter(agoraPayload.token, MULTIHOST_SUPPORT_TOKEN_QUALIFIER),
            DiParameter(agoraPayload.uid, MULTIHOST_SUPPORT_UID),
        )

        val multihostLivestreamKey = Key(
            clazz = LivestreamPlayer::class.java,
            qualifier = MULTIHOST_SUPPORT_LIVESTREAM_QUALIFIER
        )

        val livestreamPlayer: LivestreamPlayer? = if (multihostLivestreamKey in mainFactories) {
            mainFactories[multihostLivestreamKey]?.build(parametersHolder) as LivestreamPlayer?
        } else {
            null
        }

        return if (livestreamPlayer == null) {
            getIvsLivestream(livestream)
        } else {
            LivestreamPlayerFactoryResult.Success(livestreamPlayer)
        }
    }

    /**
     * These strings must match the qualifiers used where modules register their LivestreamPlayer
     * factories and read their parameters, since the lookups match on them.
     */
    companion object {
        const val PLAYBACK_URL_QUALIFIER = "PLAYBACK_URL_QUALIFIER"
        const val LIVESTREAM_QUALIFIER = "LIVESTREAM_QUALIFIER"
        const val LIVESTREAM_ID_QUALIFIER = "LIVESTREAM_ID_QUALIFIER"
        const val MULTIHOST_SUPPORT_ENVIRONMENT_SETTINGS_QUALIFIER =
            "MULTIHOST_SUPPORT_ENVIRONMENT_SETTINGS_QUALIFIER"
        const val MULTIHOST_SUPPORT_CHANNEL_NAME_QUALIFIER = "MULTIHOST_SUPPORT_CHANNEL_NAME_QUALIFIER"
        const val MULTIHOST_SUPPORT_TOKEN_QUALIFIER = "MULTIHOST_SUPPORT_TOKEN_QUALIFIER"
        const val MULTIHOST_SUPPORT_UID = "MULTIHOST_SUPPORT_UID"
        const val MULTIHOST_SUPPORT_LIVESTREAM_QUALIFIER = "MULTIHOST_SUPPORT_LIVESTREAM_QUALIFIER"
    }
}
