package com.zendevia.cta.internal

import androidx.annotation.ColorInt

/**
 * What the CTA button shows.
 */
internal data class CtaViewState(
    val visible: Boolean,
    val alpha: Float,
    val text: CharSequence,
    @ColorInt val backgroundColor: Int,
)
