package ma

/**
 * A product as JS sends it back for a hydration: the fields it sets override the SDK product's.
 */
data class VideoProduct(
    val productId: String?,
    val name: String?,
    val description: String?,
    val isAvailable: Boolean,
    val variants: List<Variant>?,
) {
    /**
     * isAvailable is never null: the parser treats a missing value as available, as it does for
     * the product.
     */
    data class Variant(
        val id: String?,
        val name: String?,
        val url: String?,
        val imageUrl: String?,
        val isAvailable: Boolean,
        val price: Price?,
    )

    data class Price(val value: Double?, val currency: String?)
}
