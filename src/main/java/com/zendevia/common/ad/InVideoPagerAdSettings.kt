/*
 * Models in-video-pager ad settings as a sealed hierarchy: a pre-roll tag that may carry an
 * interstitial, or an IMA or Fwai interstitial with its own offset and interval. Every subclass
 * passes showOnlyOnce as false.
 */
package com.zendevia.common.ad

import java.io.Serializable

internal sealed class InVideoPagerAdSettings(
    val adTag: String,
    val showOnlyOnce: Boolean
) : Serializable {

    data class PreRollIma(val adTagUrl: String, val interstitialAdSettings: Interstitial?) :
        InVideoPagerAdSettings(adTagUrl, false) {

        /**
         * Offset and interval come from the attached interstitial; for example, an Ima with
         * interval 3 yields 3. With no interstitial, both are 0.
         */
        override val interval: Int
            get() = when (interstitialAdSettings) {
                is Interstitial.Fwai -> interstitialAdSettings.interval
                is Interstitial.Ima -> interstitialAdSettings.interval
                null -> 0
            }

        override val offset: Int
            get() = when (interstitialAdSettings) {
                is Interstitial.Fwai -> interstitialAdSettings.offset
                is Interstitial.Ima -> interstitialAdSettings.offset
                null -> 0
            }
    }

    /**
     * Each interstitial's tag becomes the base adTag.
     */
    sealed class Interstitial(preRollAdTagUrl: String) : InVideoPagerAdSettings(preRollAdTagUrl, false) {

        class Ima(
            adTag: String,
            override val offset: Int,
            override val interval: Int
        ) : Interstitial(adTag)

        class Fwai(
            adTag: String,
            override val offset: Int,
            override val interval: Int
        ) : Interstitial(adTag)
    }

    abstract val offset: Int
    abstract val interval: Int

    companion object {
        const val serialVersionUID = 1L
    }
}
