package ma

import na.CtaText

/**
 * JS's settings for the product info view: {linkConfig: {enabled}, ctaConfig: {text: "addToCart" | "shopNow"}}.
 */
data class ProductInfoViewConfig(val linkConfig: LinkConfig?, val ctaConfig: CtaConfig?) {
    /**
     * Each field is null when JS omits the key or sends null.
     */
    data class LinkConfig(val enabled: Boolean?)

    data class CtaConfig(val text: CtaText?)
}
