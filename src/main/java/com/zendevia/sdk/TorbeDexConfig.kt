package com.zendevia.sdk

import android.content.Context
import com.zendevia.imageloading.ImageLoader
import com.zendevia.livestream.LivestreamPlayerInitializer

/**
 * TorbeDexConfig encapsulates all needed and optional config of the SDK.
 */
class TorbeDexConfig private constructor() {
    /**
     * Android Context (required).
     */
    internal lateinit var context: Context

    /**
     * Client's id to identify the SDK (required).
     */
    internal var clientId = ""

    /**
     * External identifier for user. If not supplied, SDK will provide a generated one.
     */
    internal var userId = ""

    /**
     * ImageLoader implementation (optional).
     */
    internal var imageLoaderImpl: ImageLoader? = null

    /**
     * List of using player initializers (optional).
     * If you use both a custom player implementation and the built-in implementation,
     * please make sure both [LivestreamPlayerInitializer]s are supplied.
     * Allows custom implementation of video playing.
     */
    internal lateinit var livestreamPlayerInitializers: List<LivestreamPlayerInitializer>

    /**
     * Flag indicating whether checksum for file download is required (optional).
     */
    internal var checksumRequired = true

    /**
     * Flag indicating whether caching is enabled (optional). By default it is true.
     * If disabled, all images/files won't be cached on the device.
     */
    internal var enableCache = true

    /**
     * Maximum cache size (in bytes) for images and files (optional).
     * Default value is 25 MB.
     */
    internal var maxCacheSizeBytes = DEFAULT_MAX_CACHE_SIZE_IN_BYTE

    /**
     * Flag indicating whether the audio is muted when the player is launched (optional). By default it is false.
     */
    internal var muteOnLaunch = DEFAULT_MUTE_ON_LAUNCH

    /**
     * Builder class as main interface to construct [TorbeDexConfig].
     * To build a [TorbeDexConfig], you need to provide at least [clientId] and [context].
     */
    class Builder(private val context: Context) {
        private var clientId = ""
        private var userId = ""
        private var imageLoaderImpl: ImageLoader? = null
        private var livestreamPlayerInitializers: MutableList<LivestreamPlayerInitializer> = mutableListOf()
        /**
         * Unlike the config field, which defaults to true, the builder starts at false, so a built
         * config has checksums off unless enabled.
         */
        private var checksumRequired = false
        private var enableCache = true
        private var maxCacheSizeBytes = DEFAULT_MAX_CACHE_SIZE_IN_BYTE
        private var muteOnLaunch = DEFAULT_MUTE_ON_LAUNCH
        /**
         * Initializers are appended in call order and duplicates are kept.
         */
        fun addLivestreamPlayerInitializer(livestreamPlayerInitializer: LivestreamPlayerInitializer) =
            apply {
                livestreamPlayerInitializers.add(livestreamPlayerInitializer)
            }

        fun build(): TorbeDexConfig {
            val sdkConfig = TorbeDexConfig()
            sdkConfig.context = context
            // Only emptiness is checked, so a blank client id made of spaces passes.
            if (clientId.isNotEmpty()) {
                sdkConfig.clientId = clientId
            } else {
                // error() throws IllegalStateException, so build fails instead of returning a
                // config without a client id.
                error("Client Id needs to be set")
            }
            // An empty user id is passed through as is; the doc on userId says the SDK supplies a
            // generated one in that case.
            sdkConfig.userId = userId
            sdkConfig.imageLoaderImpl = imageLoaderImpl
            // The builder's mutable list is shared, not copied, so adding initializers after build
            // also changes this config.
            sdkConfig.livestreamPlayerInitializers = livestreamPlayerInitializers
            sdkConfig.checksumRequired = checksumRequired
            sdkConfig.enableCache = enableCache
            sdkConfig.maxCacheSizeBytes = maxCacheSizeBytes
            sdkConfig.muteOnLaunch = muteOnLaunch
            return sdkConfig
        }

        /**
         * By default it is false.
         * If True, a checksum is required for downloaded files.
         */
        fun checksumRequired(checksumRequired: Boolean) =
            apply {
                this.checksumRequired = checksumRequired
            }

        /**
         * (required) Client Id needs to be set.
         */
        fun clientId(clientId: String) =
            apply {
                this.clientId = clientId
            }

        /**
         * By default it is True.
         * If False, all images/files won't be cached on the device.
         */
        fun enableCache(enableCache: Boolean) =
            apply {
                this.enableCache = enableCache
            }

        /**
         * Sets the ImageLoader implementation.
         */
        fun imageLoader(imageLoader: ImageLoader) =
            apply {
                this.imageLoaderImpl = imageLoader
            }

        /**
         * By default media cache max size is 25 MB.
         */
        fun maxCacheSizeBytes(maxCacheSizeBytes: Long) =
            apply {
                // No range check is made; zero or negative values reach the config unchanged.
                this.maxCacheSizeBytes = maxCacheSizeBytes
            }

        /**
         * By default it is false.
         * If True, the audio is muted when the player is launched.
         */
        fun muteOnLaunch(muteOnLaunch: Boolean) =
            apply {
                this.muteOnLaunch = muteOnLaunch
            }

        fun userId(userId: String) =
            apply {
                this.userId = userId
            }
    }

    companion object {
        /**
         * 25 * 1024 * 1024 = 26,214,400 bytes; the L suffix makes the constant a Long to match the
         * setter.
         */
        private const val DEFAULT_MAX_CACHE_SIZE_IN_BYTE = 25 * 1024 * 1024L
        private const val DEFAULT_MUTE_ON_LAUNCH = false
    }
}
