package na

/**
 * The outcome JS reports for a CTA (add to cart) click.
 */
enum class CtaStatus {
    /**
     * JS's "success", "fail" and "loading" match these names through enumOrNull, ignoring letter
     * case.
     */
    Success, Fail, Loading
}
