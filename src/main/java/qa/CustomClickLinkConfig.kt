package qa

/**
 * Whether JS handles product link clicks itself (set from JS through the shopping module).
 */
object CustomClickLinkConfig {
    /**
     * Volatile, so a change made on one thread is seen at once by readers on others.
     */
    @Volatile
    var isEnabled: Boolean = false
}
