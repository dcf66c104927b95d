/*
 * Pairs pixel dimensions with a ratio given as text and integer terms.
 */
package com.zendevia.player.common

data class AspectRatio(
    val width: Int,
    val height: Int,
    val aspectRatioStr: String,
    val widthAspect: Int,
    val heightAspect: Int,
)
