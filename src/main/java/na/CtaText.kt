package na

/**
 * The CTA button label JS chooses for the product info view.
 */
enum class CtaText {
    /**
     * JS's "addToCart" and "shopNow" match these names, ignoring letter case.
     */
    AddToCart, ShopNow
}
