package com.zendevia.common.livestream

/**
 * Status of a livestream, read by name from the livestream's "status".
 */
enum class LivestreamStatus {
    /**
     * Names must match the status read by name, so renaming an entry breaks that mapping.
     */
    IDLE,
    ACTIVE,
    PAUSED,
    COMPLETED,
    REPLAY
}
