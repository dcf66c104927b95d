package com.zendevia.uikit.util.impressions

import android.view.View

/**
 * Tells whether an item view is ready to count as seen, e.g. its thumbnail has loaded.
 */
fun interface ItemViewReadyCriterion {
    /**
     * Returns true once the view may count as seen.
     */
    fun isItemViewReady(view: View): Boolean
}
