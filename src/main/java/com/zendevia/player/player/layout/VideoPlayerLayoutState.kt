package com.zendevia.player.player.layout

/**
 * How the player view is laid out, as detected by [FwPlayerView]; reported with tracking events.
 */
enum class VideoPlayerLayoutState {
    /**
     * Also used when the view has no initial layout state.
     */
    DEFAULT,
    AUTO_PLAY,
    MINIMIZED,
    FULL_SCREEN,
}
