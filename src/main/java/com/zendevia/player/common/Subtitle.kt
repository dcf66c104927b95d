/*
 * Serializable value pairing a subtitle's key and locale with its url.
 */
package com.zendevia.player.common

import java.io.Serializable

data class Subtitle(
    val key: String,
    val locale: String,
    val url: String
) : Serializable
