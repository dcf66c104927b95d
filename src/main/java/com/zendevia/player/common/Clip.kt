/*
 * Serializable millisecond start and end positions; emptyClip sets both to -1.
 */
package com.zendevia.player.common

import java.io.Serializable

data class Clip(val startPositionInMillis: Long, val endPositionInMillis: Long): Serializable {

    companion object {
        fun emptyClip() = Clip(startPositionInMillis = -1,endPositionInMillis =  -1)
    }
}
