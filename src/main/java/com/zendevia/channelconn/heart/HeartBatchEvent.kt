/*
 * Carries one integer count for a single heart batch event.
 */
package com.zendevia.channelconn.heart

data class HeartBatchEvent(
    val batchCount: Int,
)
