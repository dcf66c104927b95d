package com.zendevia.shopping.internal.bottomsheet

/**
 * Changes of the shopping bottom sheet, reported to the view that holds it.
 */
interface BottomSheetListener {
    fun onCollapsed()
    fun onExpanded()
    fun onTouchOutside()
    fun onDismissed()
    /**
     * Reported on each slide step by direction, not once per gesture.
     */
    fun onSlideToExpand()
    fun onSlideFromExpand()
}
