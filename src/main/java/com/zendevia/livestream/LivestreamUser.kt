/*
 * Pairs an integer uid with the livestream View it belongs to.
 */
package com.zendevia.livestream

import android.view.View

internal data class LivestreamUser(
    val uid: Int,
    val livestreamView: View,
)
