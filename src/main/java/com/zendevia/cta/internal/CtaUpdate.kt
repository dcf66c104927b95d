package com.zendevia.cta.internal

import androidx.annotation.ColorInt

/**
 * Changes of the CTA button, set on [FwCtaViewModel.updates]; each one gives the next
 * [CtaViewState].
 */
internal sealed interface CtaUpdate

/**
 * A step of the entry or highlight animation: the button shows with this alpha and colour.
 */
internal data class CtaColorState(
    val label: String,
    val alpha: Float,
    @ColorInt val backgroundColor: Int,
) : CtaUpdate

/**
 * The button shows fully with [label], in its current colour.
 */
internal data class CtaLabelChangeEvent(val label: String) : CtaUpdate

/**
 * The button is hidden and keeps [label].
 */
internal data class CtaLabelUpdate(val label: String) : CtaUpdate
