package com.zendevia.viewoptions

import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit

/**
 * [CtaOption] represents options for Call To Action button.
 * @param ctaDelay delay to show the CTA button
 * @param ctaMode mode of CtaButton
 * @param ctaHighlightDelay delay to highlight CTA icon
 */
class CtaOption private constructor(
    val ctaDelay: CtaDelay? = null,
    val ctaMode: CtaMode? = null,
    val ctaHighlightDelay: CtaDelay? = null
) {

    /**
     * These defaults are never applied by build(); a null field means the option was left unset.
     */
    companion object {
        /**
         * Unit to assume for a delay when none is chosen.
         */
        val DEFAULT_CTA_DELAY_UNIT_TYPE: CtaDelayUnit = CtaDelayUnit.SECONDS
        val DEFAULT_CTA_MODE: CtaMode = CtaMode.FULL_WIDTH
    }

    class Builder {

        private var ctaDelay: CtaDelay? = null
        private var ctaMode: CtaMode? = null
        private var ctaHighlightDelay: CtaDelay? = null

        /**
         * @param ctaDelay delay to show CTA button
         */
        fun ctaDelay(ctaDelay: CtaDelay?) = apply {
            this.ctaDelay = ctaDelay
        }

        /**
         * @param ctaMode configure the UI Shape of CTA button
         * @see [CtaMode]
         */
        fun ctaMode(ctaMode: CtaMode?) = apply {
            this.ctaMode = ctaMode
        }

        /**
         * Delay to highlight the CTA.
         * @param ctaHighlightDelay delay to highlight the CTA.
         */
        fun ctaHighlightDelay(ctaHighlightDelay: CtaDelay?) = apply {
            // Highlight delay is separate from ctaDelay; setting one leaves the other untouched.
            this.ctaHighlightDelay = ctaHighlightDelay
        }

        /**
         * Each field stays null unless its setter was called, and no value is checked or defaulted
         * here.
         */
        fun build(): CtaOption {
            return CtaOption(
                ctaDelay = ctaDelay,
                ctaMode = ctaMode,
                ctaHighlightDelay = ctaHighlightDelay
            )
        }
    }

    /**
     * [CtaMode] represents the UI Shape of CTA button
     *
     * FULL_WIDTH -> CTA button will have width as wide as parent view
     * allowing parent container to position it accordingly (default)
     *
     * COMPACT-> CTA button will have width as wide as its content
     * allowing parent container to position it accordingly
     *
     * SIZE_TO_FIT -> CTA button will be sized to fit.
     */
    enum class CtaMode { FULL_WIDTH, COMPACT, SIZE_TO_FIT }
}
