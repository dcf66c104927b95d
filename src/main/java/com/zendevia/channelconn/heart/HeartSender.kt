/*
 * Sends one heart to the livestream and reports the outcome.
 */
package com.zendevia.channelconn.heart

import com.zendevia.channelconn.LivestreamEventResult

interface HeartSender {
    suspend fun sendHeart(): LivestreamEventResult
}
