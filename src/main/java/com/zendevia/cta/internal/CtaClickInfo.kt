package com.zendevia.cta.internal

import com.zendevia.common.cta.ActionType
import com.zendevia.common.feed.FeedElement

/**
 * The call to action of a clicked CTA button and the element that carries it.
 */
internal data class CtaClickInfo(
    val label: String,
    val actionUrl: String,
    val actionType: ActionType,
    val trackUrl: String,
    val id: String,
    val feedElement: FeedElement,
)
