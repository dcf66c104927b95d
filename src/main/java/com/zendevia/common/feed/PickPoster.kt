package com.zendevia.common.feed

import com.zendevia.common.video.VideoPoster

/**
 * Kotlin forms of [FeedElementKt.pickPoster]: an extension on the posters and a call by named
 * arguments.
 */
@JvmName("pickPosterOf")
internal fun List<VideoPoster>.pickPoster(defaultPosterUrl: String): VideoPoster =
    FeedElementKt.pickPoster(this, defaultPosterUrl)

/**
 * The extension above would compile to this same JVM signature, (List, String), which is why it is
 * renamed pickPosterOf.
 */
internal fun pickPoster(posters: List<VideoPoster>, defaultPosterUrl: String): VideoPoster =
    FeedElementKt.pickPoster(posters, defaultPosterUrl)
