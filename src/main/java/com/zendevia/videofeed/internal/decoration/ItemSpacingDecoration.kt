package com.zendevia.videofeed.internal.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Half of [spacingPx] on each side of every item, so neighbouring items are [spacingPx] apart.
 */
internal class ItemSpacingDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer halving drops an odd pixel: a spacing of 9 px gives 4 px per side, so items end
        // up 8 px apart. Edge items also get half spacing on their outer side.
        val halfSpacing = spacingPx / 2
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }
}
