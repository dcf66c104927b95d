package com.zendevia.videofeed.internal.layoutmanagerwrappers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A vertical [GridLayoutManager] of [spanCount] columns, without predictive item animations like
 * [LinearLayoutManagerWrapper].
 */
internal class GridLayoutManagerWrapper(
    context: Context,
    spanCount: Int,
) : GridLayoutManager(context, spanCount) {

    /**
     * With this false, RecyclerView skips its pre-layout pass and runs simple item animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
