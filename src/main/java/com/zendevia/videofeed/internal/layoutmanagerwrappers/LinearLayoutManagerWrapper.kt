package com.zendevia.videofeed.internal.layoutmanagerwrappers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A [LinearLayoutManager] without predictive item animations, since the feed replaces whole lists
 * and adds a loading row at the end.
 */
internal class LinearLayoutManagerWrapper(
    context: Context,
    orientation: Int,
) : LinearLayoutManager(context, orientation, false) {

    /**
     * False makes RecyclerView skip the pre-layout pass, so changes animate simply rather than
     * predictively.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
