package com.zendevia.cta.internal

/**
 * Requests to the CTA button, sent on [FwCtaViewModel.events].
 */
internal sealed interface CtaEvent

/**
 * The button is shown without animation, e.g. when its page is shown again.
 */
internal object CtaShownEvent : CtaEvent

/**
 * The button is hidden.
 */
internal object HideCtaEvent : CtaEvent

/**
 * The button waits for its delay, then animates in.
 */
internal object StartAnimationEvent : CtaEvent

/**
 * Asks the button to open url.
 */
internal data class OpenUrlEvent(val url: String) : CtaEvent
