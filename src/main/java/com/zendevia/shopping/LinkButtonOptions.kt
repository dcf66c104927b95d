package com.zendevia.shopping

/**
 * Options of the built-in link button on the product details screen, which opens the product page.
 * @param isVisible false hides the button, e.g. when the host shows its own link button
 */
class LinkButtonOptions(
    val isVisible: Boolean = true,
)
