/*
 * Closed set of outcomes for one feed load, where only Error carries a cause.
 */
package com.zendevia.feed

internal sealed interface FeedResult {
    object Success : FeedResult
    object EndOfFeed : FeedResult
    data class Error(val e: Exception) : FeedResult
}
